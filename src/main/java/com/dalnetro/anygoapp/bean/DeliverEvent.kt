/*
 * Carries a lat and lng pair of doubles, compared by value.
 */
package com.dalnetro.anygoapp.bean

data class DeliverEvent(val lat: Double, val lng: Double)
