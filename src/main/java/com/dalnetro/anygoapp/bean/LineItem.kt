/*
 * Gson maps the JSON key "offerDetails" here, even if the property is renamed.
 */
package com.dalnetro.anygoapp.bean

import com.google.gson.annotations.SerializedName

data class LineItem(
    @SerializedName("offerDetails")
    val offerDetails: OfferDetail
)
