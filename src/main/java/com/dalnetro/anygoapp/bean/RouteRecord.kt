/*
 * Files a Route under a category string; both fields are read-only after creation.
 */
package com.dalnetro.anygoapp.bean

data class RouteRecord(
    val category: String,
    val route: Route
)
