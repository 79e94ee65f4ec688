/*
 * Holds a product id and three integer limits, all read-only after construction.
 */
package com.dalnetro.anygoapp.bean

 data class RegisterLimitBean(
    val product_id: Int,
    val month_limit: Int,
    val pc_limit: Int,
    val device_limit: Int
)
