/*
 * Holds a walk target's coordinates, distance, time and name as values.
 */
package com.dalnetro.anygoapp.bean

data class Walk(
    val lat: Double,
    val lng: Double,
    val distance: Double,
    val time: Int,
    val name: String
)
