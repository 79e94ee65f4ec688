/*
 * Holds three string arrays, one per controller name; the generated equals compares array
 * references, not contents.
 */
package com.dalnetro.anygoapp.bean

data class ControllerBean(
    val AnyGoD: Array<String>,
    val AnyGo: Array<String>,
    val Mocpogo: Array<String>
)
