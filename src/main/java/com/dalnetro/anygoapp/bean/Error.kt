/*
 * Holds a trace and an error string; within this package, the name Error means this class rather
 * than Kotlin's Error.
 */
package com.dalnetro.anygoapp.bean

data class Error(val trace: String, val error: String)
