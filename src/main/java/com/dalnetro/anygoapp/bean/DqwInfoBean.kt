/*
 * Wraps one required generalChannel, compared by value.
 */
package com.dalnetro.anygoapp.bean

data class DqwInfoBean(
    val generalChannel: DqwChannel
)
