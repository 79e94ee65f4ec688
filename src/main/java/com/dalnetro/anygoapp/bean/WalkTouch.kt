/*
 * Wraps a WalkTouchData payload with a type string, like WalkInfo without mode.
 */
package com.dalnetro.anygoapp.bean

data class WalkTouch(
    val type: String,
    val data: WalkTouchData
)
