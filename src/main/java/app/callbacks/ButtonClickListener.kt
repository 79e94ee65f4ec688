package app.callbacks

import android.app.Activity
import android.view.View
import app.dialog.AppDialog
import app.dialog.FullscreenDialog
import app.dialog.InputDialog
import app.dialog.InputDialog2
import app.dialog.IntroBannerDialog
import app.dialog.ReviewDialog
import app.dialog.SimpleDialog
import app.dialog.StatsDialog
import app.channel.ChannelConfig
import com.dalnetro.anygoapp.activity.AboutActivity
import com.dalnetro.anygoapp.activity.IOSLocationGuideActivity
import com.dalnetro.anygoapp.activity.UpdateActivity
import com.dalnetro.anygoapp.utils.AnalyticsUtils
import com.dalnetro.anygoapp.utils.AppUtils
import com.dalnetro.anygoapp.view.dialog.BottomRemindLayout
import com.dalnetro.anygoapp.view.dialog.BottomWalkArrivedLayout

/**
 * Shared click listener (its dialog, sheet and screen kinds; kinds 1 and 16 wait in
 * src/unbuilt/java/app/callbacks/ButtonClickListener.kt for the screens and sender they need); [mode] selects the action and [target] is the object it acts on.
 */
class ButtonClickListener(val target: Any, val mode: Int) : View.OnClickListener {
    /**
     * Each mode casts target to a specific type. A listener built with a mismatched target throws
     * ClassCastException on click.
     */
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val activity = target as AboutActivity
                activity.showLoading()
                activity.binding.statusView.postDelayed(DeferredAction2(activity, 0), 500L)
                AnalyticsUtils.logEvent("CheckUpdate", "CU_Update", "")
            }
            2 -> {
                val activity = target as IOSLocationGuideActivity
                // -1 is Activity.RESULT_OK, and the incoming intent is returned as the result
                // data.
                activity.setResult(-1, activity.intent)
                activity.finish()
            }
            3 -> AppUtils.openUrl((target as UpdateActivity), ChannelConfig.downloadUrl)
            4 -> (target as Activity).finish()
            5 -> AppUtils.openUrl((target as AppDialog).context, ChannelConfig.prePurchaseUrl)
            // Modes 6, 18 and 19, and any mode not listed, only dismiss an AppDialog.
            6, 18, 19 -> (target as AppDialog).dismiss()
            7 -> (target as BottomRemindLayout).visibility = View.GONE
            8 -> (target as BottomWalkArrivedLayout).visibility = View.GONE
            9 -> (target as InputDialog2).dismiss()
            10 -> {
                AnalyticsUtils.logEvent("AskReview", "ClickNo_AskRevPop", "")
                (target as AppDialog).dismiss()
            }
            11 -> {
                AnalyticsUtils.logEvent("AskReview", "ClickNo_AskRevPop", "")
                (target as ReviewDialog).dismiss()
            }
            12 -> {
                (target as FullscreenDialog).dismiss()
                AnalyticsUtils.logEvent("UnregisteredUser", "ClickX_BuyPop", "")
            }
            13 -> (target as IntroBannerDialog).dismiss()
            14 -> (target as SimpleDialog).dismiss()
            15 -> {
                AnalyticsUtils.logEvent("ExpiredUser", "ClickX_ExpPop", "")
                (target as StatsDialog).dismiss()
            }
            17 -> (target as SimpleDialog).dismiss()
            else -> (target as AppDialog).dismiss()
        }
    }
}
