/*
 * Pairs a key with a data string in one immutable holder.
 */
package com.dalnetro.anygoapp.bean.ble

data class BleResponse(
    val key: String,
    val data: String
)
