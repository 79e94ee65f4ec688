/*
 * Gson fills these nullable fields from the JSON keys subscription and error, leaving null when a
 * key is absent.
 */
package com.dalnetro.anygoapp.bean

import com.google.gson.annotations.SerializedName

data class GoogleSubscription(
    @SerializedName(value = "subscription")
    val subscription: Subscription?,
    @SerializedName(value = "error")
    val error: String?,
)
