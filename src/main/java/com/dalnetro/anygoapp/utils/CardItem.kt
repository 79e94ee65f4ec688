/*
 * Holds one purchasable plan as seven strings and gives it value semantics. Two instances are
 * equal, hash alike and print alike whenever all seven strings match, so they can be compared or
 * kept as map keys and set members.
 */
package com.dalnetro.anygoapp.utils

class CardItem( comboTypeStr: String, skuId: String, offerToken: String, priceSymbol: String,
                     price: String, dailyPrice: String, basePlanId: String) {
    val comboTypeStr: String
    val skuId: String
    val offerToken: String
    val priceSymbol: String
    val price: String
    val dailyPrice: String
    val basePlanId: String
    init {
        this.comboTypeStr=comboTypeStr
        this.skuId=skuId
        this.offerToken=offerToken
        this.priceSymbol=priceSymbol
        this.price=price
        this.dailyPrice=dailyPrice
        this.basePlanId=basePlanId
    }


    /**
     * Folds each field's hash in declaration order as 31 times the running result plus the next
     * hash. For example, first-field and second-field hashes of 1 and 2 give 31*1+2 = 33. Items
     * that are equal in every field therefore always hash alike.
     */
    override fun hashCode(): Int {
        var result=comboTypeStr.hashCode()
        result=31*result+skuId.hashCode()
        result=31*result+offerToken.hashCode()
        result=31*result+priceSymbol.hashCode()
        result=31*result+price.hashCode()
        result=31*result+dailyPrice.hashCode()
        result=31*result+basePlanId.hashCode()
        return result
    }

    override fun toString(): String {
        return "CardItem(" +
                "comboTypeStr=$comboTypeStr, " +
                "skuId=$skuId," +
                " offerToken=$offerToken, priceSymbol=$priceSymbol, price=$price," +
                " dailyPrice=$dailyPrice, basePlanId=$basePlanId)"
    }

    /**
     * Identity returns true at once; otherwise any non-CardItem or the first mismatching field
     * returns false.
     */
    override fun equals(other: Any?): Boolean {
        if (this===other) return true
        if ((other !is CardItem)) return false
        if (comboTypeStr != other.comboTypeStr) return false
        if (skuId != other.skuId) return false
        if (offerToken != other.offerToken) return false
        if (priceSymbol != other.priceSymbol) return false
        if (price != other.price) return false
        if (dailyPrice != other.dailyPrice) return false
        if (basePlanId != other.basePlanId) return false
        return true
    }
}
