/*
 * Holds a subscribe flag and a site string, plus an optional ga value of any type that defaults to
 * null.
 */
package com.dalnetro.anygoapp.bean.login

data class Extra(
    val ga:Any? = null,
    val subscribe:Boolean,
    val site:String,
)
