package app.dialog

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import app.log.LogHelper
import com.dalnetro.anygoapp.utils.AnalyticsUtils
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.AppUtils
import app.channel.ChannelConfig

/**
 * type 0 is the update button; any other value is treated as close.
 */
class UpdateClickListener(
    private val dialog: UpdateDialog,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                // okCallback runs before the store or URL is opened and before dismiss.
                dialog.okCallback.invoke()
                if (AppPrefs.isGoogleChannel()) {
                    val context = dialog.context
                    val packageName: String = dialog.context.packageName
                    try {
                        // Targets the Play Store app by package. If it is missing, the exception
                        // is logged and no browser fallback follows. The event is still logged and
                        // the dialog still dismissed.
                        var i = Intent("android.intent.action.VIEW")
                        i.data = Uri.parse("market://details?id=$packageName")
                        i.setPackage("com.android.vending")
                        context.startActivity(i)
                    } catch (e: ActivityNotFoundException) {
                        LogHelper.log("无法打开Google Play")
                    }
                } else {
                    AppUtils.openUrl(dialog.context, ChannelConfig.downloadUrl)
                }
                AnalyticsUtils.logEvent("CheckUpdate", "Updatenow", "")
                dialog.dismiss()
            }
            else -> {
                // The close path dismisses before dismissCallback, the reverse of the update
                // path's order.
                dialog.dismiss()
                AnalyticsUtils.logEvent("CheckUpdate", "Updateclose", "")
                dialog.dismissCallback.invoke()
            }
        }
    }
}
