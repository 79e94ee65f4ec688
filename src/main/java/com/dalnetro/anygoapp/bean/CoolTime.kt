/*
 * Pairs a type label string with a Time value as one immutable record.
 */
package com.dalnetro.anygoapp.bean

data class CoolTime(val type: String,
                    val data: Time)
