/*
 * Pairs a category label with a Coordinate, one record per location.
 */
package com.dalnetro.anygoapp.bean

data class LocationRecord(
    val category: String,
    val coordinate: Coordinate
)
