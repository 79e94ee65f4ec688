/*
 * One history entry: its type, a place with coordinates, route name, details and distance, and
 * creation time.
 */
package com.dalnetro.anygoapp.bean

data class HisInfo(
    val type: HisType,
    val placeName: String,
    val placeCoor: Pair<Double, Double>,
    val routeName: String,
    val routeDetail: Pair<String, String>,
    val routeDistance: String,
    val createTime: String,
)
