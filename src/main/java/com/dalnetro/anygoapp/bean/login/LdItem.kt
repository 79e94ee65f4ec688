/*
 * Pairs a sku_id with an amount; both properties are private, so outside code cannot read either
 * one directly.
 */
package com.dalnetro.anygoapp.bean.login

data class LdItem(
    private val sku_id:Int,
    private val amount:Int,
)
