/*
 * Latitude and longitude kept as strings, together with a device identifier.
 */
package com.dalnetro.anygoapp.bean

data class LocationInfo(
    val lat: String,
    val lng: String,
    val deviceId: String
)
