/*
 * Has the same two string fields as Error, but as a separate type.
 */
package com.dalnetro.anygoapp.bean

data class Fail(val trace: String, val error: String)
