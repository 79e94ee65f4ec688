/*
 * Plain string constants, so they compare directly with the error text the page sends.
 */
package com.dalnetro.anygoapp.bean

/**
 * Error names the map page reports in Error.error.
 */
object ErrorType {
    const val MAP_LOAD_ERROR = "MAP_LOAD_ERROR"
    const val MAP_TOKEN_ERROR = "MAP_TOKEN_ERROR"
}
