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
import com.dalnetro.anygoapp.utils.ComboCardItem
import com.dalnetro.anygoapp.utils.GooglePlayUtils

class BillingResponseHandler(
    private val activity: GooglePurchaseActivity
) : ProductDetailsResponseListener, PurchasesResponseListener, PurchasesUpdatedListener {

    override fun b(billingResult: BillingResult, productDetailsList: ArrayList<ProductDetails>) {
        if (productDetailsList.isNotEmpty()) {
            AppUtils.logInfo(activity, productDetailsList.toString())
            val subscriptionOfferDetails = (productDetailsList[0])?.subscriptionOfferDetails
            val mlist = arrayListOf<ComboCardItem>()
            subscriptionOfferDetails!!.forEach {
                val offerToken = it.b
                val basePlanId = it.a
                val monthPrice = it.c.a[0].a
                val priceSymbol = monthPrice.replace("[0-9.,]".toRegex(), "")
                val monthPriceNumber =
                    it.c.a[0].a.replace(priceSymbol, "")
                val dayPrice = priceSymbol + " " + GooglePlayUtils.calculateDailyPrice((it.c.a[0].b) , it.c.a[0].c) + activity.getString(R.string.perday)
                val tag = it.d
                val maxCards = GooglePlayUtils.searchFromOfferTags(tag, "skuid")
                val rmb = if (maxCards.isNotEmpty()) {
                    maxCards.split("-")[1]
                } else {
                    "0"
                }
                val duration = it.c.a[0].c
                val comboCardItem = ComboCardItem(duration, rmb, offerToken, priceSymbol, monthPriceNumber, dayPrice, basePlanId)
                mlist.add(comboCardItem)
            }
            activity.binding.root.postDelayed(DispatchRunnable(1,activity,mlist),80)
        } else {
            activity.binding.root.postDelayed(PurchaseTask(activity, 1), 80)
            val reason = StringBuilder()
            reason.append("queryPurchaseDetail productDetailsList.size = 0")
            AppUtils.logWarn(activity, reason.toString())
        }
    }

    override fun c(billingResult: BillingResult, list: List<Purchase>?) {
        if (activity.isFinishing) {
            return
        }
        val responseCode = billingResult.a
        if (responseCode == BillingResponseCode.OK && list != null) {
            for (purchase in list) {
                if (purchase.c.optInt("purchaseState", 1) == 4) {
                    continue
                }
                if (!purchase.c.optBoolean("acknowledged", true)) {
                    val params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.a())
                        .build()
                    activity.billingClient!!.a(params, GenericCallback(0))
                }

                AnalyticsUtils.logEvent("GooglePay", "PaySuccess", "")
                AppUtils.logInfo(activity, "支付成功")
                activity.handlePurchase(purchase)
                val googleRegisterInfo =
                    GoogleRegisterInfo(purchase.a)
                activity.viewModel.googleRegisterInfo.postValue(googleRegisterInfo)
                activity.finish()
            }
        } else if (responseCode == BillingResponseCode.USER_CANCELED) {
            activity.binding.root.postDelayed(PurchaseTask(activity, 0), 80)
        } else {
            activity.binding.root.postDelayed(DispatchRunnable(0,activity,billingResult),80)
        }
    }

    override fun a(billingResult: BillingResult, purchases: List<Purchase>) {
        activity.billingReady = false
        val responseCode = billingResult.a
        when (responseCode) {
            BillingResponseCode.OK -> if (purchases.isNotEmpty()) {
                for (purchase in purchases) {
                    GooglePlayUtils.checkSubsState(
                        purchase,
                        DispatchLambda(0,activity,purchase),
                        SingletonProvider(2)
                    )
                }
            } else {
                AppUtils.logWarn(activity, "user had no subscription")
                AppPrefs.saveGoogleRegisterInfo(GoogleRegisterInfo())
                activity.viewModel.googleRegisterInfo.postValue(GoogleRegisterInfo())
                activity.viewModel.loading.postValue(false)
            }
            else -> {
                val reason = "queryPurchasesAsync response code:$responseCode"
                AppUtils.logWarn(activity, reason)
            }
        }
    }
}
