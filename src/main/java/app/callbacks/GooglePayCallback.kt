/*
 * Serves two roles for GooglePurchaseActivity: it listens for the Play Billing connection, and it
 * receives the server's answer to the order request. When billing setup finishes, it posts
 * PurchaseTask branch 3 on the root view after 80 ms. When the order response arrives with a body,
 * it queries the details of the activity's current subscription product and hands the order number
 * on to PurchaseFlowTask. Every failure of the order request logs a RequestFailed event, dismisses
 * the progress dialog and shows the err_request toast.
 */
package app.callbacks

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.QueryProductDetailsParams
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.activity.GooglePurchaseActivity
import com.dalnetro.anygoapp.bean.login.LdOrderResponse
import com.dalnetro.anygoapp.utils.AnalyticsUtils
import com.dalnetro.anygoapp.utils.AppUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class GooglePayCallback(
    private val activity: GooglePurchaseActivity,
) : BillingClientStateListener, Callback<LdOrderResponse?> {

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val errCode = billingResult.responseCode
        if (errCode != BillingResponseCode.OK) {
            AppUtils.logInfo(
                this@GooglePayCallback,
                "initGooglePlay fail, code: $errCode  msg: ${billingResult.debugMessage}",
            )
        }
        AppUtils.logInfo(this@GooglePayCallback, "initGooglePlay success")
        // View.postDelayed runs PurchaseTask on the UI thread once the 80 ms delay has passed.
        activity.binding.root.postDelayed(PurchaseTask(activity, 3), 80)
    }

    override fun onBillingServiceDisconnected() {
        AppUtils.logInfo(this@GooglePayCallback, "initGooglePlay disconnect")
        // Only a toast is shown here; nothing in this method retries the connection.
        AppUtils.showToast(activity, activity.getString(R.string.google_play_service))
    }

    // retrofit的回调
    override fun onResponse(call: Call<LdOrderResponse?>, response: Response<LdOrderResponse?>) {
        // A missing body is checked before the status. Either case ends in the same three failure
        // steps and an early return.
        val ldOrderResponse = response.body()
        if (ldOrderResponse == null) {
            AnalyticsUtils.logEvent(
                "GooglePay",
                "RequestFailed",
                "",
            )
            activity.dismissProgressDialog()
            AppUtils.showToast(activity, activity.getString(R.string.err_request))
            AppUtils.logInfo(this@GooglePayCallback, "initLdOrder fail, ldOrderResponse is null")
            return
        } else if (!response.isSuccessful) {
            AnalyticsUtils.logEvent(
                "GooglePay",
                "RequestFailed",
                "",
            )
            activity.dismissProgressDialog()
            AppUtils.showToast(activity, activity.getString(R.string.err_request))
            AppUtils.logInfo(this@GooglePayCallback, "initLdOrder fail, response not successful: $response")
            return
        }

        AnalyticsUtils.logEvent(
            "GooglePay",
            "RequestSuccess",
            "",
        )
        // orderNo is read only after both checks, so ldOrderResponse is non-null here.
        val orderNo = ldOrderResponse.no

        // 查询当前订阅商品的详情, 结果中携带订单号继续支付
        val productList = arrayListOf<QueryProductDetailsParams.Product>()
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(activity.currentProductId)
            .setProductType(BillingClient.ProductType.SUBS)
            .build()
        productList.add(product)

        val productQueryParams = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build()

        // With a null billingClient, the safe call skips the query. Otherwise PurchaseFlowTask
        // branch 0 receives the product details result together with orderNo.
        activity.billingClient?.queryProductDetailsAsync(
            productQueryParams, PurchaseFlowTask(
                0,
                activity,
                orderNo,
            )
        )
    }

    override fun onFailure(call: Call<LdOrderResponse?>, t: Throwable) {
        AnalyticsUtils.logEvent(
            "GooglePay",
            "RequestFailed",
            "",
        )
        activity.dismissProgressDialog()
        AppUtils.showToast(activity, activity.getString(R.string.err_request))

        AppUtils.logInfo(this@GooglePayCallback, "initLdOrder fail: ${t.message}")
    }

}
