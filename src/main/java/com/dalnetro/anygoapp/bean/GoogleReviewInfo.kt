/*
 * Groups an enable flag, description text and two integer durations.
 */
package com.dalnetro.anygoapp.bean

data class GoogleReviewInfo(
    val enable: Boolean,
    val description: String,
    val popOutDuration: Int,
    val loginDuration: Int
)
