package app.callbacks

import com.dalnetro.anygoapp.activity.GooglePurchaseActivity
import com.dalnetro.anygoapp.activity.MainActivity
import com.dalnetro.anygoapp.utils.AppUtils

/**
 * Opens GooglePurchaseActivity. When [flag] is set, the view model is
 * notified first.
 */
class GooglePurchaseLaunchCallback(
    private val flag: Boolean,
    private val activity: MainActivity
) : () -> Unit {

    override fun invoke() {
        if (flag) {
            activity.mAppViewModel.purchaseRequested.postValue(true)
        } else {
            MainActivity.sBleState
        }
        // Runs after the optional notification, so the purchase screen opens whether or not flag
        // is set.
        AppUtils.startActivity(activity, GooglePurchaseActivity::class.java)
    }
}
