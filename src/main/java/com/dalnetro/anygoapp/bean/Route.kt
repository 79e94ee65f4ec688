/*
 * Describes a path as an ordered coordinate list with its distance and name.
 */
package com.dalnetro.anygoapp.bean

data class Route(
    val coordinates: List<Coordinate>,
    val distance: Double,
    val name: String
)
