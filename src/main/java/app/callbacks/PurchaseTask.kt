/*
 * Runs one of four purchase-screen steps on a GooglePurchaseActivity, picked by action: the cancel
 * and restore-failure toasts, showing the mock product list, or the default step that selects the
 * basic plan and starts a one-time subscription purchase query.
 */
package app.callbacks

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryPurchasesParams
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.activity.GooglePurchaseActivity
import com.dalnetro.anygoapp.utils.AppUtils
import com.dalnetro.anygoapp.utils.GooglePlayUtils

class PurchaseTask(private val activity: GooglePurchaseActivity, private val action: Int) :
    Runnable {
    override fun run() {
        when (action) {
            0 -> {
                val a = activity
                AppUtils.showToast(a, a.getString(R.string.cancel_purchase))
                AppUtils.showToast(a, "取消支付")
            }
            1 -> {
                val g = activity
                // isBasicPlan picks between the basic and the other mock card list, and false is
                // passed through to showProducts.
                var list = if (g.isBasicPlan) GooglePlayUtils.mockBasicCardItemList(g) else GooglePlayUtils.mockPreCardItemList(g)
                g.showProducts(list, false)
            }
            2 -> {
                val w = activity
                w.dismissProgressDialog()
                AppUtils.showToast(w, w.getString(R.string.restore_purchase_fail))
            }
            else -> {
                val g = activity
                g.selectBasicPlan()
                // billingReady is set before the query is sent, so only the first default run
                // queries, even when billingClient is null and nothing is sent.
                if (!g.billingReady) {
                    g.billingReady = true
                    g.billingClient?.apply {
                        if (!this.isReady) {
                            AppUtils.showToast(g, "BillingClient is not ready")
                        }
                        g.billingClient?.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                            BillingResponseHandler(g)
                        )
                    }
                }
            }
        }
    }
}
