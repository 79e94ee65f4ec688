/*
 * Pairs a Walk payload with type and mode strings in one value.
 */
package com.dalnetro.anygoapp.bean

data class WalkInfo(
    val type: String,
    val mode: String,
    val data: Walk
)
