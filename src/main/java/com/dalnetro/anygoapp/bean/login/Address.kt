/*
 * Holds a postal address as six non-null strings: recipient name, one street line, city, state,
 * postal code and country code.
 */
package com.dalnetro.anygoapp.bean.login

data class Address(
    val recipientName:String,
    val line1: String,
    val city:String,
    val state:String,
    val postalCode:String,
    val countryCode:String
)
