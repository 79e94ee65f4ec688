/*
 * Handles four Google Play Billing callbacks with one object tied to MainActivity. Product details
 * start a purchase flow that is either new or replaces an existing subscription, depending on
 * mLastTrail. Purchase updates acknowledge any unacknowledged PURCHASED items and pass this same
 * object as the acknowledge listener, so onAcknowledgePurchaseResponse runs next and calls
 * toggleIosMode. Purchase queries clear mPurchaseQuerying and then check each subscription or
 * clear the Google registration. Empty details, cancellation and other errors are posted to the UI
 * thread as MainActivityTask or DispatchRunnable codes.
 */
package app.callbacks

import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingFlowParams.ProductDetailsParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.activity.MainActivity
import com.dalnetro.anygoapp.utils.AppUtils
import com.dalnetro.anygoapp.utils.GooglePlayUtils

/**
 * Google Play billing callbacks of MainActivity: product details,
 * purchase acknowledgement, subscription query and purchase updates.
 */
class GooglePlayBillingListener(
    private val activity: MainActivity
) : ProductDetailsResponseListener,
    AcknowledgePurchaseResponseListener,
    PurchasesResponseListener,
    PurchasesUpdatedListener {

    /**
     * The branch depends only on whether the list is empty, not on billingResult's response code,
     * and only the first ProductDetails entry is used.
     */
    override fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: MutableList<ProductDetails>) {
        MainActivity.sBleState
        // Start the purchase flow with the ProductDetails object.
        val b = productDetailsList.isNotEmpty()
        if (b) {
            val item = productDetailsList[0]
            // The offer token comes from GooglePlayUtils.getSameTypeToken using mLastLocationName.
            // If it is null or empty, no flow is launched and a purchase_fail toast is shown
            // instead.
            val offerToken = GooglePlayUtils.getSameTypeToken(activity.mLastLocationName, item)
            if (offerToken != null && offerToken.isNotEmpty()) {
                val billFlowParamsBuilder: BillingFlowParams
                // With no old purchase token in mLastTrail this is a new purchase; otherwise the
                // flow replaces that subscription using mMaxRetry.
                if (activity.mLastTrail.isEmpty()) {
                    val productDetailsParamsList: MutableList<ProductDetailsParams> = mutableListOf()
                    val productDetailsParamsBuilder = ProductDetailsParams.newBuilder()
                    productDetailsParamsBuilder.setOfferToken(offerToken)
                    productDetailsParamsBuilder.setProductDetails(item)
                    productDetailsParamsList.add(productDetailsParamsBuilder.build())
                    billFlowParamsBuilder = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build()
                } else {
                    // Same product and offer params as a new purchase, plus
                    // SubscriptionUpdateParams carrying the old purchase token and mMaxRetry as
                    // the replacement mode.
                    val productDetailsBuilder = ProductDetailsParams.newBuilder()
                        .setProductDetails(item)
                        .setOfferToken(offerToken)
                    val productDetailParamsList = listOf(productDetailsBuilder.build())
                    val subscriptionUpdateParamsFlowBuilder = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                        .setOldPurchaseToken(activity.mLastTrail)
                        .setSubscriptionReplacementMode(activity.mMaxRetry)
                    val subscriptionUpdateParams = subscriptionUpdateParamsFlowBuilder.build()
                    billFlowParamsBuilder = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailParamsList)
                        .setSubscriptionUpdateParams(subscriptionUpdateParams).build()
                }
                // If mBillingClient is null, the ?. skips the launch with no toast or log.
                activity.mBillingClient?.launchBillingFlow(activity, billFlowParamsBuilder)
            } else {
                AppUtils.showToast(activity, activity.getString(R.string.purchase_fail))
            }
        } else {
            // With no product details, MainActivityTask code 5 runs on the UI thread and the empty
            // result is logged.
            activity.runOnUiThread(MainActivityTask(activity, 5))
            AppUtils.logInfo(activity, "startPurchase productDetailsList.size = 0")
        }
    }

    /**
     * Called after acknowledgePurchase in onPurchasesUpdated. toggleIosMode runs whatever the
     * result's response code.
     */
    override fun onAcknowledgePurchaseResponse(it: BillingResult) {
        MainActivity.sBleState
        activity.toggleIosMode()
    }

    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>) {
        MainActivity.sBleState
        // The querying flag is cleared before the response code is checked, so it resets on errors
        // too.
        activity.mPurchaseQuerying = false
        // For any response other than OK, nothing further happens.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            if (purchases.isNotEmpty()) {
                for (purchase in purchases) {
                    AppUtils.logDebug(activity, "subscription purchase: $purchase")
                    // Each purchase gets its own DispatchLambda, but every DatabaseWriteTask built
                    // in this loop receives the whole purchases list.
                    GooglePlayUtils.checkSubsState(purchase,
                        DispatchLambda(purchase, activity),
                        DatabaseWriteTask(activity, purchases, 0)
                    )
                }
            } else {
                // An OK result with an empty list counts as having no subscription and clears the
                // Google registration.
                AppUtils.logInfo(activity, "user had no subscription")
                activity.clearGoogleRegister()
            }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purList: MutableList<Purchase>?) {
        MainActivity.sBleState
        when {
            // An OK result with a null list fails this test and falls through to the else branch,
            // which posts DispatchRunnable code 3.
            billingResult.responseCode == BillingClient.BillingResponseCode.OK && purList != null -> {
                for (purchase in purList) {
                    // Only PURCHASED items are acted on; pending or other states fall through the
                    // when untouched.
                    when (purchase.purchaseState) {
                        Purchase.PurchaseState.PURCHASED -> {
                            val isAcknowledged = purchase.isAcknowledged
                            if (!isAcknowledged) {
                                val param = AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.purchaseToken)
                                    .build()
                                // The !! throws NullPointerException if mBillingClient is null at
                                // this point.
                                activity.mBillingClient!!.acknowledgePurchase(param, this)
                            }
                            Log.d("MainActivity", "handlePurchase: $purchase")
                        }
                    }
                }
            }
            billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED -> {
                // User cancellation posts MainActivityTask code 7 instead of the generic error
                // path.
                activity.runOnUiThread(MainActivityTask(activity, 7))
            }
            else -> {
                activity.runOnUiThread(DispatchRunnable(3, activity, billingResult))
            }
        }
    }
}
