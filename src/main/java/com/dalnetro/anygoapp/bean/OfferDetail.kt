/*
 * Holds basePlanId, which Gson maps from the JSON key basePlanId.
 */
package com.dalnetro.anygoapp.bean

import com.google.gson.annotations.SerializedName

data  class OfferDetail(@SerializedName("basePlanId") val basePlanId:String)
