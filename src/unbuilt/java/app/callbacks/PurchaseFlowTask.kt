package app.callbacks

import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.privacysandbox.ads.adservices.java.internal.CoroutineAdapterKt
import app.coroutines.CoroutineSource
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.dalnetro.anygoapp.activity.GooglePurchaseActivity
import com.dalnetro.anygoapp.utils.AppUtils

/**
 * 用于启动支付流程
 */
class PurchaseFlowTask(
    private val taskType: Int,
    private val activity: Any?,
    private val target: Any?,
) : ProductDetailsResponseListener,CallbackToFutureAdapter.Resolver<Any?>,SynchronizationGuard.CriticalSection<Any?>{

    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        val ref = activity as CoroutineSource
        val amount = CoroutineAdapterKt.a(ref, target, completer)
        return amount
    }

    override fun b(
        billingResult: BillingResult,
        productDetailsList: ArrayList<ProductDetails>
    ) {
        if (productDetailsList.size > 0 ) {
            activity as GooglePurchaseActivity
            activity.dismissProgressDialog()
            val productDetails = (productDetailsList[0])
            AppUtils.logInfo(activity, "preProductId: " +activity.productId)
            AppUtils.logInfo(activity, "curProductId: " +activity.currentProductId)
            val billingFlowParams: BillingFlowParams
            val productId = activity.productId
            if (productId == activity.currentProductId || productId.isEmpty()) {
                val paramsList = java.util.ArrayList<BillingFlowParams.ProductDetailsParams>()
                val detailsParamsBuilder = BillingFlowParams.ProductDetailsParams.Builder(0)
                detailsParamsBuilder.b(activity.originalJson)
                detailsParamsBuilder.c(productDetails)
                paramsList.add(detailsParamsBuilder.a())
                val flowParamsBuilder = BillingFlowParams.a()
                flowParamsBuilder.b = ArrayList(paramsList)
                flowParamsBuilder.a = target as String
                billingFlowParams = flowParamsBuilder.a()
            } else {
                AppUtils.logInfo(activity, "curOfferToken: " + activity.originalJson)
                AppUtils.logInfo(activity, "preSubsPurchaseToken: " + activity.purchaseToken)
                val flowParamsBuilder = BillingFlowParams.a()
                val detailsParamsBuilder = BillingFlowParams.ProductDetailsParams.Builder(0)
                detailsParamsBuilder.c(productDetails)
                detailsParamsBuilder.b(activity.originalJson)
                flowParamsBuilder.b = ArrayList(listOf(detailsParamsBuilder.a()))
                val updateParamsBuilder = BillingFlowParams.SubscriptionUpdateParams.Builder(0)
                updateParamsBuilder.a = activity.purchaseToken
                updateParamsBuilder.d = activity.maxCards
                val subscriptionUpdateParams = updateParamsBuilder.a()
                // the flow builder takes its own copy of the update params
                val copiedUpdateParamsBuilder = BillingFlowParams.SubscriptionUpdateParams.Builder(0)
                copiedUpdateParamsBuilder.a = subscriptionUpdateParams.a
                copiedUpdateParamsBuilder.d = subscriptionUpdateParams.c
                copiedUpdateParamsBuilder.b = subscriptionUpdateParams.b
                flowParamsBuilder.c = copiedUpdateParamsBuilder
                billingFlowParams = flowParamsBuilder.a()
            }
            // Launch the billing flow
            activity.billingClient?.d(activity, billingFlowParams)
        } else {
            activity as GooglePurchaseActivity
            activity.binding.root.postDelayed(PurchaseTask(activity, 2), 80)
            val reason = StringBuilder()
            reason.append("startPurchase productDetailsList.size = 0")
            AppUtils.logWarn(activity, reason.toString())
        }
    }

    override fun execute(): Any? {
        if (taskType==2){
            activity as Uploader
            activity.c.e(target as Iterable<PersistedEvent>)
        }else{
            activity as Uploader
            (target as Map<String, Int>).entries.map {
                activity.i.f(
                    it.value.toLong(),
                    LogEventDropped.Reason.INVALID_PAYLOD,
                    it.key
                )
            }
        }
        return null
    }

}
