package com.dalnetro.anygoapp.bean

/**
 * Payload of "operations.walk.realistic" to the map page: whether the walk speed varies.
 */
data class SpeedVariable(val variable: Boolean)
