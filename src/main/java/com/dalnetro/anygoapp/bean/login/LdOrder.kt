/*
 * Groups a list of LdItem entries with an email; both properties are private.
 */
package com.dalnetro.anygoapp.bean.login

data class LdOrder (
    private val items : List<LdItem>,
    private val email:String
)
