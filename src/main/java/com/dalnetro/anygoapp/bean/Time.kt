/*
 * Holds a single time value, kept as an unparsed string rather than a date type.
 */
package com.dalnetro.anygoapp.bean

data class Time(
    val time: String
)
