/*
 * Receives the three Play Billing callbacks for the purchase screen and turns each result into
 * work on GooglePurchaseActivity. Product details become CardItem rows that are handed to
 * showProducts. Completed purchases are acknowledged, recorded in the view model, and then close
 * the screen. A query of owned purchases either passes each purchase to checkSubsState or resets
 * the stored registration to an empty GoogleRegisterInfo. UI work is posted to the activity's root
 * view after 80 ms. Empty, cancelled and failed results post a PurchaseTask or show toasts. All
 * shared state lives in the activity: binding, viewModel, billingClient and billingReady.
 */
package app.callbacks

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.activity.GooglePurchaseActivity
import com.dalnetro.anygoapp.bean.GoogleRegisterInfo
import com.dalnetro.anygoapp.utils.AnalyticsUtils
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.AppUtils
import com.dalnetro.anygoapp.utils.CardItem
import com.dalnetro.anygoapp.utils.GooglePlayUtils

class BillingResponseHandler(
    private val activity: GooglePurchaseActivity
) : ProductDetailsResponseListener, PurchasesResponseListener, PurchasesUpdatedListener {

    /**
     * billingResult is never checked here; only whether the list is empty matters. Only the first
     * product is read, and each of its subscription offers becomes one CardItem built from that
     * offer's first pricing phase.
     */
    override fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: MutableList<ProductDetails>) {
        if (productDetailsList.isNotEmpty()) {
            AppUtils.logInfo(activity, productDetailsList.toString())
            val subscriptionOfferDetails = (productDetailsList[0])?.subscriptionOfferDetails
            val mlist = arrayListOf<CardItem>()
            // The `!!` throws if the first product has no subscription offers, for example when it
            // is not a subscription.
            subscriptionOfferDetails!!.forEach {
                val offerToken = it.offerToken
                val basePlanId = it.basePlanId
                val monthPrice = it.pricingPhases.pricingPhaseList[0].formattedPrice
                // Removing digits, dots and commas leaves the currency symbol. For example,
                // "$4.99" gives "$", and removing "$" from the price below gives monthPriceNumber
                // "4.99".
                val priceSymbol = monthPrice.replace("[0-9.,]".toRegex(), "")
                val monthPriceNumber =
                    it.pricingPhases.pricingPhaseList[0].formattedPrice.replace(priceSymbol, "")
                val dayPrice = priceSymbol + " " + GooglePlayUtils.calculateDailyPrice((it.pricingPhases.pricingPhaseList[0].priceAmountMicros) , it.pricingPhases.pricingPhaseList[0].billingPeriod) + activity.getString(R.string.perday)
                val tag = it.offerTags
                val maxCards = GooglePlayUtils.searchFromOfferTags(tag, "skuid")
                // rmb is the part after the first "-" in whatever searchFromOfferTags returns for
                // "skuid", so a non-empty result must contain a "-". If the result is empty, rmb
                // falls back to "0".
                val rmb = if (maxCards.isNotEmpty()) {
                    maxCards.split("-")[1]
                } else {
                    "0"
                }
                val duration = it.pricingPhases.pricingPhaseList[0].billingPeriod
                val comboCardItem = CardItem(duration, rmb, offerToken, priceSymbol, monthPriceNumber, dayPrice, basePlanId)
                mlist.add(comboCardItem)
            }
            // The list is shown 80 ms later on the view's thread, with true as showProducts'
            // second argument.
            activity.binding.root.postDelayed({ activity.showProducts(mlist, true) },80)
        } else {
            // With no product details, PurchaseTask code 1 is posted and a warning is logged.
            activity.binding.root.postDelayed(PurchaseTask(activity, 1), 80)
            val reason = StringBuilder()
            reason.append("queryPurchaseDetail productDetailsList.size = 0")
            AppUtils.logWarn(activity, reason.toString())
        }
    }

    /**
     * Once the activity is finishing, results are dropped entirely, including purchases that still
     * need acknowledging.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
        if (activity.isFinishing) {
            return
        }
        val responseCode = billingResult.responseCode
        if (responseCode == BillingResponseCode.OK && list != null) {
            for (purchase in list) {
                // Pending purchases are not acknowledged, recorded or counted, and they do not
                // close the screen.
                if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                    continue
                }
                if (!purchase.isAcknowledged) {
                    val params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                    // The acknowledgement callback is empty, so its outcome is never checked and
                    // the success path below runs regardless.
                    activity.billingClient!!.acknowledgePurchase(params) { }
                }

                AnalyticsUtils.logEvent("GooglePay", "PaySuccess", "")
                AppUtils.logInfo(activity, "支付成功")
                activity.handlePurchase(purchase)
                val googleRegisterInfo =
                    GoogleRegisterInfo(purchase.originalJson)
                activity.viewModel.googleRegisterInfo.postValue(googleRegisterInfo)
                // finish() does not leave the loop, so every non-pending purchase in the list is
                // still handled and posted.
                activity.finish()
            }
        } else if (responseCode == BillingResponseCode.USER_CANCELED) {
            // A user cancel posts PurchaseTask code 0. Every other code, including OK with a null
            // list, shows the failure toasts.
            activity.binding.root.postDelayed(PurchaseTask(activity, 0), 80)
        } else {
            activity.binding.root.postDelayed({
                AppUtils.showToast(activity, activity.getString(R.string.purchase_fail))
                AppUtils.showToast(activity, "purchase response code:${billingResult.responseCode}")
            },80)
        }
    }

    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>) {
        // billingReady is cleared on every query response, whatever the response code.
        activity.billingReady = false
        val responseCode = billingResult.responseCode
        when (responseCode) {
            BillingResponseCode.OK -> if (purchases.isNotEmpty()) {
                for (purchase in purchases) {
                    // Each owned purchase goes through checkSubsState, with handlePurchase as the
                    // first callback and a UnitLambda as the second.
                    GooglePlayUtils.checkSubsState(
                        purchase,
                        { activity.handlePurchase(purchase) },
                        UnitLambda()
                    )
                }
            } else {
                AppUtils.logWarn(activity, "user had no subscription")
                // With no subscription, an empty registration is saved and posted, and the loading
                // state is turned off.
                AppPrefs.saveGoogleRegisterInfo(GoogleRegisterInfo())
                activity.viewModel.googleRegisterInfo.postValue(GoogleRegisterInfo())
                activity.viewModel.loading.postValue(false)
            }
            else -> {
                // Other codes are only logged, so loading is not cleared on this path.
                val reason = "queryPurchasesAsync response code:$responseCode"
                AppUtils.logWarn(activity, reason)
            }
        }
    }
}
