/*
 * Review record whose four string fields are private, so outside code can't read them.
 */
package com.dalnetro.anygoapp.bean

data class LdReview(
    private val star: String,
    private val reason: String,
    private val detail: String,
    private val product: String
)
