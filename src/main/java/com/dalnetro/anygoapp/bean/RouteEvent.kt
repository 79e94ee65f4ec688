/*
 * Pairs one Route with a mode string; both values are fixed at construction.
 */
package com.dalnetro.anygoapp.bean

data class RouteEvent(val mode: String, val route: Route)
