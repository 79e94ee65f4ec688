/*
 * Helpers for Play Billing subscriptions. They turn a price and an ISO 8601 billing period into a
 * per-day figure, match plan ids, offer tags and card items by substring or exact period, read
 * fields from purchase JSON, and build placeholder card lists. checkSubsState sends a purchase
 * token to a backend through Retrofit and routes the reply to subsStateSuccess or
 * subsStateFailure. Those decide between the active callback, which gets the first line item's
 * base plan id, and the other callback. Plan-type constants are matched with contains, so the
 * order of checks decides ids that hold more than one.
 */
package com.dalnetro.anygoapp.utils

import android.content.Context
import app.mocklocation.HttpClients

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.bean.GoogleSubscription
import com.dalnetro.anygoapp.net.ApiService

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object GooglePlayUtils {

    /**
     * These are substrings searched for in product ids by getSignInStr, and they also prefix the
     * mock card ids.
     */
    const val BASIC = "basic"
    const val PREMIUM = "pre"

    /**
     * These are substrings looked for inside base plan ids, not whole ids.
     */
    const val WEEKLY = "week"
    const val MONTHLY = "month"
    const val QUARTERLY = "quarter"
    const val YEARLY = "year"

    /**
     * ISO 8601 billing periods as reported by Play Billing; CardItem.comboTypeStr is compared
     * against these.
     */
    const val WEEKLY_PERIOD = "P1W"
    const val MONTHLY_PERIOD = "P1M"
    const val QUARTERLY_PERIOD = "P3M"
    const val YEARLY_PERIOD = "P1Y"

    const val TAG_SKU_ID = "skuid"
    const val TAG_SPLIT_SYMBOL = "-"

    /**
     * Converts micros to currency units and divides by the period's day count: days as given,
     * weeks ×7, months ×30.4375 (365.25/12), years ×365.25. Example: 39,990,000 micros with P1Y
     * gives 39.99/365.25 ≈ 0.1095, formatted as "0.11" with the default locale's decimal
     * separator. A null or empty period, no P prefix or an unknown unit gives null. A composite
     * value like P1M2D also gives null, because "1M2" fails toInt.
     */
    fun calculateDailyPrice(micros: Long, period: String?): String? {
        return if (period?.isNotEmpty() == true) {
            try {
                val priceInUnits = micros / 1_000_000.0

                // This return leaves the whole function, not just the try expression.
                if (!period.startsWith("P")) return null

                val periodPart = period.substring(1)
                var daysInPeriod = 0.0

                when {
                    periodPart.endsWith("D") -> {
                        daysInPeriod = periodPart.substring(0, periodPart.length - 1).toInt().toDouble()
                    }

                    periodPart.endsWith("W") -> {
                        val weeks = periodPart.substring(0, periodPart.length - 1).toInt()
                        daysInPeriod = weeks * 7.0
                    }

                    periodPart.endsWith("M") -> {
                        val months = periodPart.substring(0, periodPart.length - 1).toInt()
                        daysInPeriod = months * 30.4375
                    }

                    periodPart.endsWith("Y") -> {
                        val years = periodPart.substring(0, periodPart.length - 1).toInt()
                        daysInPeriod = years * 365.25
                    }

                    else -> return null
                }

                // Rejects P0W and negative counts such as P-1M, which toInt accepts, and so never
                // divides by zero.
                if (daysInPeriod <= 0) return null

                // DecimalFormat rounds half-even by default, so 0.125 becomes "0.12" while 0.135
                // becomes "0.14".
                DecimalFormat("0.00", DecimalFormatSymbols(Locale.getDefault())).format(priceInUnits / daysInPeriod)

            } catch (e: NumberFormatException) {
                e.printStackTrace()
                null
            }
        } else null
    }

    /**
     * Builds a new OkHttp client and Retrofit service on every call and enqueues the request, so
     * this returns before any result arrives. The callbacks run later, on the main thread by
     * Retrofit's Android default.
     */
    fun checkSubsState(
        purchase: Purchase,
        activeAction: (String) -> Any?,
        otherAction: () -> Any?,
    ) {

        AppUtils.logInfo(this@GooglePlayUtils, "checkSubsState start")

        // At BODY level the full request and response bodies are logged, purchase token included.
        val logging = HttpLoggingInterceptor().apply {
            setLevel(HttpLoggingInterceptor.Level.BODY)
        }
        // Uses 5-second connect, read and write timeouts with no retry; a timeout ends in
        // onFailure.
        val client = OkHttpClient.Builder().apply {
            connectTimeout(5, TimeUnit.SECONDS)
            readTimeout(5, TimeUnit.SECONDS)
            writeTimeout(5, TimeUnit.SECONDS)
            retryOnConnectionFailure(false)
        }

        // On the test server the token is sent together with a store identifier. On the other path
        // only the token is sent, and the base URL differs instead.
        if (AppPrefs.isTestServer()) {
            Retrofit.Builder()
                .baseUrl(HttpClients.serverUrl("https://testorder.vendor.example/api/"))
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(ApiService::class.java)
                .apply {

                    getSubscription(
                        purchase.purchaseToken,
                        if ("AnyGo".contains("AnyGo")) {
                            "alpha-store.example"
                        } else {
                            if (AppPrefs.isMocChannel()) {
                                "beta-store.example"
                            } else {
                                "gamma-store.example"
                            }
                        },
                    ).enqueue(
                        object : Callback<GoogleSubscription> {
                            override fun onResponse(
                                call: Call<GoogleSubscription>,
                                response: Response<GoogleSubscription>,
                            ) {
                                subsStateSuccess(response, activeAction, otherAction)
                            }

                            override fun onFailure(call: Call<GoogleSubscription>, t: Throwable) {
                                subsStateFailure(t)
                            }
                        }
                    )
                }
        } else {
            Retrofit.Builder()
                .baseUrl(HttpClients.serverUrl(
                    if ("AnyGo".contains("AnyGo")) {
                        "https://alpha-store.example/api/"
                    } else {
                        if (AppPrefs.isMocChannel()) {
                            "https://beta-store.example/api/"
                        } else {
                            "https://gamma-store.example/api/"
                        }
                    }
                ))
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(ApiService::class.java).apply {
                    getSubscription(purchase.purchaseToken)
                        .enqueue(object : Callback<GoogleSubscription> {
                            override fun onResponse(
                                call: Call<GoogleSubscription>,
                                response: Response<GoogleSubscription>,
                            ) {
                                subsStateSuccess(response, activeAction, otherAction)
                            }

                            override fun onFailure(call: Call<GoogleSubscription>, t: Throwable) {
                                subsStateFailure(t)
                            }
                        })
                }
        }
    }

    /**
     * Substring test, so "basic-week" and "weekly-pre" both count as weekly.
     */
    fun isWeeklyCombo(basePlanId: String): Boolean {
        return basePlanId.contains(WEEKLY)
    }

    /**
     * Only logs. Neither caller callback runs, so a caller waiting on one gets no answer after a
     * network failure.
     */
    internal fun subsStateFailure(throwable: Throwable) {
        AppUtils.logError(this@GooglePlayUtils, "getSubscription fail: ${throwable.message}")
    }

    internal fun subsStateSuccess(
        response: Response<GoogleSubscription>,
        activeAction: (String) -> Any?,
        otherAction: () -> Any?,
    ) {
        val subscriptionResponse = response.body()
        // Retrofit gives a null body for non-2xx responses as well as empty ones; both count as
        // not subscribed.
        if (subscriptionResponse == null) {
            AppUtils.logError(this@GooglePlayUtils, "getSubscription fail, subscriptionResponse is null")
            otherAction.invoke()
            return
        }
        AppUtils.logInfo(this@GooglePlayUtils, "getSubscription success, subscriptionResponse is $subscriptionResponse")
        if (subscriptionResponse.subscription != null) {
            // Both ACTIVE and CANCELED take the active path, and any other state takes
            // otherAction.
            when (subscriptionResponse.subscription!!.subscriptionState) {
                "SUBSCRIPTION_STATE_ACTIVE", "SUBSCRIPTION_STATE_CANCELED" -> {

                    // When there are no line items, activeAction receives an empty string rather
                    // than a plan id.
                    val basePlanId = if (!subscriptionResponse.subscription!!.lineItems.isNullOrEmpty()) {
                        subscriptionResponse.subscription!!.lineItems!![0].offerDetails.basePlanId
                    } else {
                        ""
                    }

                    activeAction.invoke(basePlanId)
                }

                else -> {
                    otherAction.invoke()
                }
            }

        } else {
            // With no subscription object, only the error is logged and neither callback is
            // invoked.
            if (subscriptionResponse.error != null) {
                AppUtils.logError(this@GooglePlayUtils, "getSubscription success, subscriptionResponse is error: ${subscriptionResponse.error}")
            }
        }
    }

    /**
     * Any product id containing "basic" gets the basic label; every other id, unknown ones
     * included, is labelled premium.
     */
    fun getSignInStr(productId: String): String {
        return if (productId.contains(BASIC)) {
            "${AppPrefs.appDisplayName()} - basic"
        } else {
            "${AppPrefs.appDisplayName()} - premium"
        }
    }

    fun getProductId(purchaseJson: String): String {
        return parsePurchaseJson(purchaseJson, "productId")
    }

    fun getOrderId(purchaseJson: String): String {
        return parsePurchaseJson(purchaseJson, "orderId")
    }

    /**
     * optString returns "" for a missing key. Malformed JSON throws JSONException from the
     * constructor, which reaches the caller.
     */
    fun parsePurchaseJson(purchaseJson: String, param: String): String {
        val jsonObject = JSONObject(purchaseJson)
        return jsonObject.optString(param)
    }

    /**
     * Keeps the last matching tag rather than the first: with tags ["skuid-a", "x", "skuid-b"] and
     * tag "skuid" it returns "skuid-b". Returns "" when nothing matches.
     */
    fun searchFromOfferTags(offerTags: List<String>, tag: String): String {
        var matchTag = ""
        for (i in offerTags) {
            if (i.contains(tag)) {
                matchTag = i
            }
        }
        return matchTag
    }

    /**
     * This is an exact string comparison, so an item with "P2W" is not weekly.
     */
    fun isWeekly(item: CardItem): Boolean {
        return item.comboTypeStr == WEEKLY_PERIOD
    }

    fun isMonthly(item: CardItem): Boolean {
        return item.comboTypeStr == MONTHLY_PERIOD
    }

    fun isQuarterly(item: CardItem): Boolean {
        return item.comboTypeStr == QUARTERLY_PERIOD
    }

    fun isYearly(item: CardItem): Boolean {
        return item.comboTypeStr == YEARLY_PERIOD
    }

    /**
     * The prices and daily figures are fixed literals, not computed by calculateDailyPrice. The
     * ids are built from BASIC and PREMIUM, so contains checks on those constants match them.
     */
    fun mockBasicCardItemList(context: Context): ArrayList<CardItem> {
        return arrayListOf(
            CardItem(
                WEEKLY_PERIOD,
                "0",
                "",
                "$",
                "6.99",
                "$ 0.99" + context.getString(R.string.in_day),
                "$BASIC-1week",
            ),
            CardItem(
                YEARLY_PERIOD,
                "0",
                "",
                "$",
                "39.99",
                "$ 0.109" + context.getString(R.string.in_day),
                "$BASIC-1year",
            ),
        )
    }

    fun mockPreCardItemList(context: Context): ArrayList<CardItem> {
        return arrayListOf(
            CardItem(
                WEEKLY_PERIOD,
                "0",
                "",
                "$",
                "7.99",
                "$ 1.14" + context.getString(R.string.in_day),
                "$PREMIUM-1week",
            ),
            CardItem(
                YEARLY_PERIOD,
                "0",
                "",
                "$",
                "49.99",
                "$ 0.136" + context.getString(R.string.in_day),
                "$PREMIUM-1year",
            ),
        )
    }

    /**
     * Derives the period from the previous base plan id and falls back to weekly when month,
     * quarter and year are all absent. It starts from the first offer's token and overwrites it
     * with each offer whose base plan id contains that period, so the last match wins. Example:
     * "pre-year" against offers [basic-week, basic-year] yields basic-year's token. Returns null
     * when there are no offer details.
     */
    fun getSameTypeToken(preBasePlanId: String, productDetails: ProductDetails): String? {
        val curType = when {
            preBasePlanId.contains(MONTHLY) -> MONTHLY
            preBasePlanId.contains(QUARTERLY) -> QUARTERLY
            preBasePlanId.contains(YEARLY) -> YEARLY
            else -> WEEKLY
        }
        AppUtils.logError(this@GooglePlayUtils, "getSameTypeToken curType: $curType")
        var offerToken = productDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken

        productDetails.subscriptionOfferDetails?.map {
            if (it.basePlanId.contains(curType)) {
                offerToken = it.offerToken
            }
        }

        return offerToken
    }
}
