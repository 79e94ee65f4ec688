/*
 * Pairs a string type tag with a Fail payload, mirroring ErrorInfo.
 */
package com.dalnetro.anygoapp.bean

data class FailInfo(val type: String, val data: Fail)
