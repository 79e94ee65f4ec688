/*
 * Handles clicks on SettingActivity views, with action, fixed at construction, choosing the
 * response: opening the support, WACT, FAQ or invite pages, the renew and buy flows, the register
 * screen, or one of three dialogs. Actions 1 and 2 share onRenewClick, actions 3 and 4 share
 * jumpToBuy, and any action outside 0 to 10 falls to the FAQ branch. Most URL branches also log an
 * analytics event.
 */
package app.callbacks

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import app.binding.BannerScreenBinding
import app.channel.ChannelConfig
import app.db.TaskHolder
import app.dialog.AppDialog
import app.dialog.IosModeDialog
import app.ui.history.DialogActionClickListener
import com.dalnetro.anygoapp.activity.SettingActivity
import com.dalnetro.anygoapp.utils.AnalyticsUtils
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.AppUtils
import com.symera.itubego.activitys.RegisterActivity

class SettingClickListener(
    private val activity: SettingActivity,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(p0: View) {
        val c = activity
        when (action) {
            0 -> {
                AnalyticsUtils.logEvent("SettingPage", "Sp_Support", "")
                AppUtils.openUrl(c, ChannelConfig.supportUrl)
            }
            1 -> c.onRenewClick()
            2 -> c.onRenewClick()
            3 -> c.jumpToBuy()
            4 -> c.jumpToBuy()
            5 -> {
                if (AppPrefs.isExpired()) {
                    AnalyticsUtils.logEvent("ExpiredUser", "ClickUnre_MeExp", "")
                }
                // The dialog is built by hand: the layout is inflated without a parent, and each
                // required child is looked up before anything is shown.
                val dialog = AppDialog(c, 11, false)
                val view = LayoutInflater.from(c).inflate(2131492947, null, false)
                // Every view of the layout must be present; the first missing one is reported
                var missingId = 2131296618
                val firstButton = ViewBindings.findChildViewById<Button>(view, 2131296618)
                if (firstButton != null) {
                    missingId = 2131296619
                    val confirmButton = ViewBindings.findChildViewById<Button>(view, 2131296619)
                    if (confirmButton != null) {
                        missingId = 2131296620
                        val image = ViewBindings.findChildViewById<ImageView>(view, 2131296620)
                        if (image != null) {
                            missingId = 2131296621
                            if (ViewBindings.findChildViewById<ImageView>(view, 2131296621) != null) {
                                missingId = 2131296622
                                if (ViewBindings.findChildViewById<TextView>(view, 2131296622) != null) {
                                    val layout = view as LinearLayout
                                    // Only the first button, the confirm button and the first
                                    // ImageView are kept in the TaskHolder, and the second
                                    // ImageView and the TextView are only checked for presence.
                                    dialog.binding = TaskHolder(layout, firstButton, confirmButton, image)
                                    val confirmAction = SettingClickAction(c, 3)
                                    confirmButton.setOnClickListener(DialogActionClickListener(19, confirmAction, dialog))
                                    dialog.show()
                                    // The return skips the throw below, so reaching the throw
                                    // means one of the lookups came back null.
                                    return
                                }
                            }
                        }
                    }
                }
                // missingId holds the ID of the lookup that failed, so getResourceName puts that
                // view's resource name in the message.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            6 -> {
                AppUtils.openUrl(c, ChannelConfig.wactUrl)
                AnalyticsUtils.logEvent("FirstPage", "Sp_WACT", "")
            }
            7 -> {
                (c.iosModeDialogLazy.value as IosModeDialog).show()
            }
            // Throws NullPointerException if guideBannerDialog was never set, and the content area
            // is hidden before show, so the dialog opens without it.
            8 -> (c.guideBannerDialog!!).run {
                (binding as BannerScreenBinding).layoutContent.visibility = View.GONE
                show()
            }
            9 -> AppUtils.startActivity(c, RegisterActivity::class.java)
            10 -> AppUtils.openUrl(c, "https://discord.example/invite")
            else -> {
                AppUtils.openUrl(c, ChannelConfig.faqUrl)
                AnalyticsUtils.logEvent("FirstPage", "Sp_FAQ", "")
            }
        }
    }
}
