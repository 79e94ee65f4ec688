/*
 * Records an event and action; an omitted label gets the empty default.
 */
package com.dalnetro.anygoapp.bean

data class WebStatistics(
    val event: String,
    val action: String,
    val label: String? = ""
)
