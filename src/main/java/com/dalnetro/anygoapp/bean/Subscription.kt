/*
 * Gson maps the subscriptionState and lineItems JSON keys here; both are nullable and need null
 * checks.
 */
package com.dalnetro.anygoapp.bean

import com.google.gson.annotations.SerializedName

data class Subscription(
    @SerializedName("subscriptionState") val subscriptionState : String?,
    @SerializedName("lineItems") val lineItems: List<LineItem>?
)
