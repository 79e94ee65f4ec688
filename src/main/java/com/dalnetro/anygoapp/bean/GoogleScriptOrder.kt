/*
 * Pairs a product id with its purchase token as strings.
 */
package com.dalnetro.anygoapp.bean

data class GoogleScriptOrder(val product_id: String, val purchase_token: String)
