/*
 * Unlike Walk, keeps coordinates as strings and time as a Long.
 */
package com.dalnetro.anygoapp.bean

data class WalkTouchData(
    val lat: String,
    val lng: String,
    val name: String,
    val distance: Double,
    val time: Long
)
