/*
 * Carries a latitude and longitude pair as doubles, together with the joyStick boolean flag.
 */
package com.dalnetro.anygoapp.bean

data class UpdateLocation(
    val lat: Double,
    val lng: Double,
    val joyStick:Boolean
)
