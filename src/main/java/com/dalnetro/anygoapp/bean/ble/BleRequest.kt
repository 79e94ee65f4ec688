/*
 * Pairs a key with its sign value in one immutable holder.
 */
package com.dalnetro.anygoapp.bean.ble

data class BleRequest(
    val key: String,
    val sign: String
)
