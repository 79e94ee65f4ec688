/*
 * Holds thirteen required string fields, one per short code such as en or jp, compared by value.
 */
package com.dalnetro.anygoapp.bean

data class Country(
    val en: String,
    val zhtw: String,
    val jp: String,
    val ko: String,
    val pt: String,
    val es: String,
    val de: String,
    val fr: String,
    val zh: String,
    val it: String,
    val ru: String,
    val id: String,
    val vi: String
)
