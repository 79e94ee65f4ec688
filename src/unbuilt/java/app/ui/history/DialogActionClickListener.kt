/*
 * Handles a dialog button click by running the action that the action code selects, then
 * dismissing the dialog held in payload. Code 8 logs a review click and starts the in-app review
 * flow on the activity in target. Any other code calls target as a no-argument function.
 */
package app.ui.history

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import app.binding.BleLocationBinding
import app.callbacks.FinishAction
import app.channel.ChannelConfig
import app.dialog.AppDialog
import app.dialog.IosModeDialog
import app.dialog.NameInputDialog
import app.dialog.MessageDialog
import app.dialog.ImageMessageDialog
import app.dialog.PromptDialog
import app.dialog.SimpleDialog
import app.dialog.StatsDialog
import app.dialog.TabDialog
import app.favorites.DeliverFavorite
import app.favorites.DeliverHistory
import app.favorites.WalkFavorite
import app.favorites.WalkHistory
import app.floating.WindowState
import app.review.JoyStickStatus
import com.google.android.gms.tasks.Task
import com.dalnetro.anygoapp.activity.GooglePurchaseActivity
import com.dalnetro.anygoapp.bean.DeliverEvent
import com.dalnetro.anygoapp.bean.Route
import com.dalnetro.anygoapp.bean.RouteEvent
import com.dalnetro.anygoapp.service.FloatingWindowService
import com.dalnetro.anygoapp.utils.AnalyticsUtils
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.AppUtils
import com.dalnetro.anygoapp.utils.ControlMode
import com.dalnetro.anygoapp.utils.ReviewHelper
import com.dalnetro.anygoapp.view.JoyStickView
import com.symera.itubego.activitys.RegisterActivity
import java.util.Calendar

/**
 * target and payload are untyped and each branch casts them, so a target that does not match the
 * action code fails with a cast error when clicked.
 */
class DialogActionClickListener(
    private val action: Int,
    private val target: Any,
    private val payload: Any
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            8 -> {
                AnalyticsUtils.logEvent("AskReview", "ClickReview_AskRevPop", "")
                val activity = target as Activity
                val reviewInfo = ReviewHelper.reviewInfo
                val reviewManager = ReviewHelper.reviewManager
                // If ReviewHelper has no review info yet, or no review manager, nothing is
                // launched, but the dialog is still dismissed below.
                reviewInfo?.let {
                    val flow: Task<Void>? = reviewManager?.launchReviewFlow(activity, it)
                    flow?.b {
                        reviewInfo.hashCode()
                    }
                }
                (payload as AppDialog).dismiss()
            }
            else -> {
                (target as () -> Unit)()
                (payload as AppDialog).dismiss()
            }
        }
    }

}
