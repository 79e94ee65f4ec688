/*
 * Pairs a string type tag with an Offset payload, both required.
 */
package com.dalnetro.anygoapp.bean

data class Direction(val type: String, val data: Offset)
