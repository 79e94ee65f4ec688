/*
 * Provides a one-argument observer for GooglePurchaseActivity whose meaning depends on mode. Mode
 * 0 shows or hides the loading layout, 1 replaces productIds, 2 calls selectPrePlan, and any other
 * mode stores the value, possibly null, as googlePayHelper. An argument of the wrong type throws
 * ClassCastException.
 */
package app.callbacks

import android.view.View
import com.dalnetro.anygoapp.activity.GooglePurchaseActivity
import com.dalnetro.anygoapp.utils.ControlMode

// Observer callbacks of [GooglePurchaseActivity], selected by [mode].
class GooglePurchaseCallback(
    val activity: GooglePurchaseActivity, val mode: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> activity.binding.loadingLayout.visibility = if (p1 as Boolean) View.VISIBLE else View.GONE
            1 -> activity.productIds.apply {
                // Clearing first makes the incoming set replace the old ids rather than merge with
                // them.
                clear()
                addAll(p1 as MutableSet<String>)
            }

            2 -> {
                p1 as Boolean
                activity.selectPrePlan()
            }

            else -> activity.googlePayHelper = p1 as ControlMode?
        }
    }
}
