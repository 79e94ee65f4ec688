/*
 * Pairs a payment_no with a device_id, both as non-null strings.
 */
package com.dalnetro.anygoapp.bean.login

data class LdLimitDevice(
    val payment_no:String,
    val device_id:String
)
