/*
 * Wraps a single integer, deviceCount.
 */
package com.dalnetro.anygoapp.bean.login

data class LdLimitDeviceResponse(
    val deviceCount : Int
)
