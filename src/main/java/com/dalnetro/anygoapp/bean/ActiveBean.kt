/*
 * Holds a result made of an error code, a message and a type string.
 */
package com.dalnetro.anygoapp.bean

data class ActiveBean(
    val error_code: Int,
    val msg: String,
    val type: String
)
