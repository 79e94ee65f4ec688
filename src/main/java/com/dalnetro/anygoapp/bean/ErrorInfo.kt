/*
 * Pairs a string type tag with this package's Error payload.
 */
package com.dalnetro.anygoapp.bean

data class ErrorInfo(val type: String, val data: Error)
