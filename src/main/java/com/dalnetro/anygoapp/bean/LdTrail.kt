/*
 * Pairs a uuid with three integer counters named in snake_case.
 */
package com.dalnetro.anygoapp.bean

data class LdTrail(
    val uuid: String,
    val deliver_times: Int,
    val two_walk_times: Int,
    val multi_walk_times: Int,
)
