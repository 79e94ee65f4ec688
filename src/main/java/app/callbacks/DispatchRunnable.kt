package app.callbacks

import com.android.billingclient.api.BillingResult
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.activity.MainActivity
import com.dalnetro.anygoapp.activity.UpdateActivity
import com.dalnetro.anygoapp.utils.AppUtils

/**
 * Runnable that dispatches on action (the app's roles 2-4; the library-internal roles are in
 * DispatchRunnableLibraryParts, out of the build). first and second are cast per branch, so a pair that does
 * not match the action's types throws ClassCastException when run.
 */
class DispatchRunnable(private val action: Int, private val first: Any, private val second: Any) :
    Runnable {
    override fun run() {
        when (action) {
            2 -> (first as MainActivity).run {
                mInstallGameDialog.setTexts(
                    "",
                    getString(R.string.must_install_game).replace("XXXX", second as String),
                    getString(R.string.install_now_title)
                )
                mInstallGameDialog.showCloseButton()
            }
            3 -> {
                val m = first as MainActivity
                AppUtils.showToast(m, m.getString(R.string.purchase_fail))
                AppUtils.showToast(m, "purchase response code:${(second as BillingResult).responseCode}")
            }
            4 -> {
                (first as UpdateActivity).checkUpdate(second as String)
            }
            else -> {}
        }
    }
}
