/*
 * Holds one order as an immutable value: amounts, status strings, timestamps kept as strings, and
 * nested Address and Extra objects.
 */
package com.dalnetro.anygoapp.bean.login

/**
 * The eight Any? fields default to null, so callers may omit them; generated equals and copy cover
 * all nineteen properties.
 */
data class LdOrderResponse(
    val id: Long,
    val no: String,
    val coupon: String,
    val address: Address,
    val totalAmount: Double,
    val remark: Any? = null,
    val paidAt: Any? = null,
    val paymentMethod: Any? = null,
    val paymentNo: Any? = null,
    val refundStatus: String,
    val refundNo: Any? = null,
    val closed: Any? = null,
    val reviewed: Any? = null,
    val shipStatus: String,
    val shipData: Any? = null,
    val extra: Extra,
    val affiliateID: String,
    val createdAt: String,
    val updatedAt: String
)
