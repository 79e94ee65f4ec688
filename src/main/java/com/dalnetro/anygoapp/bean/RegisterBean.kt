/*
 * Wraps a server reply: a numeric code, registration limits and a message string.
 */
package com.dalnetro.anygoapp.bean

data class RegisterBean(
    val code: Int,
    val data: RegisterLimitBean,
    val message: String
)
