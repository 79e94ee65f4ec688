/*
 * Starts the Play billing flow once product details for the chosen product arrive. All inputs are
 * read from GooglePurchaseActivity: productId, currentProductId, originalJson, purchaseToken and
 * maxCards. target supplies the account id for a first purchase. When productId is empty or equals
 * currentProductId, a plain purchase is launched. Otherwise the old subscription is replaced using
 * its purchase token and a replacement mode. An empty details list posts PurchaseTask code 2
 * instead of launching anything.
 */
package app.callbacks

import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.dalnetro.anygoapp.activity.GooglePurchaseActivity
import com.dalnetro.anygoapp.utils.AppUtils

/**
 * 用于启动支付流程
 */
class PurchaseFlowTask(
    private val taskType: Int,
    private val activity: Any?,
    private val target: Any?,
) : ProductDetailsResponseListener {

    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        productDetailsList: MutableList<ProductDetails>
    ) {
        // Only the first product's details are used, and the progress dialog is dismissed before
        // the flow is built.
        if (productDetailsList.size > 0 ) {
            activity as GooglePurchaseActivity
            activity.dismissProgressDialog()
            val productDetails = (productDetailsList[0])
            AppUtils.logInfo(activity, "preProductId: " +activity.productId)
            AppUtils.logInfo(activity, "curProductId: " +activity.currentProductId)
            val billingFlowParams: BillingFlowParams
            val productId = activity.productId
            // If no previous product is recorded, or it is the same product, this is a fresh
            // purchase. Otherwise the subscription update branch below runs.
            if (productId == activity.currentProductId || productId.isEmpty()) {
                val paramsList = java.util.ArrayList<BillingFlowParams.ProductDetailsParams>()
                val detailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
                // The activity's originalJson value is what gets passed as the offer token.
                detailsParamsBuilder.setOfferToken(activity.originalJson)
                detailsParamsBuilder.setProductDetails(productDetails)
                paramsList.add(detailsParamsBuilder.build())
                val flowParamsBuilder = BillingFlowParams.newBuilder()
                flowParamsBuilder.setProductDetailsParamsList(ArrayList(paramsList))
                // target must be a String here or the cast throws. The replacement branch below
                // never sets an account id.
                flowParamsBuilder.setObfuscatedAccountId(target as String)
                billingFlowParams = flowParamsBuilder.build()
            } else {
                AppUtils.logInfo(activity, "curOfferToken: " + activity.originalJson)
                AppUtils.logInfo(activity, "preSubsPurchaseToken: " + activity.purchaseToken)
                val flowParamsBuilder = BillingFlowParams.newBuilder()
                val detailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
                detailsParamsBuilder.setProductDetails(productDetails)
                detailsParamsBuilder.setOfferToken(activity.originalJson)
                flowParamsBuilder.setProductDetailsParamsList(ArrayList(listOf(detailsParamsBuilder.build())))
                val updateParamsBuilder = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                // The replacement uses the earlier subscription's purchaseToken and takes its
                // replacement mode from the activity's maxCards value.
                updateParamsBuilder.setOldPurchaseToken(activity.purchaseToken)
                updateParamsBuilder.setSubscriptionReplacementMode(activity.maxCards)
                val subscriptionUpdateParams = updateParamsBuilder.build()
                flowParamsBuilder.setSubscriptionUpdateParams(subscriptionUpdateParams)
                billingFlowParams = flowParamsBuilder.build()
            }
            // Launch the billing flow
            activity.billingClient?.launchBillingFlow(activity, billingFlowParams)
        } else {
            activity as GooglePurchaseActivity
            // With no product details, the flow is not launched; PurchaseTask code 2 is posted and
            // a warning is logged.
            activity.binding.root.postDelayed(PurchaseTask(activity, 2), 80)
            val reason = StringBuilder()
            reason.append("startPurchase productDetailsList.size = 0")
            AppUtils.logWarn(activity, reason.toString())
        }
    }

}
