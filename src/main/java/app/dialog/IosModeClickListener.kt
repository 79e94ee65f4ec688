/*
 * Handles the IosModeDialog buttons by action code. Actions 1 and 2, for example, both open
 * ChannelConfig.iosVideoUrl with the dialog's context and log the same event, and the dialog stays
 * open.
 */
package app.dialog

import android.view.View
import app.channel.ChannelConfig
import com.dalnetro.anygoapp.utils.AnalyticsUtils
import com.dalnetro.anygoapp.utils.AppUtils

/**
 * Action 0 dismisses the dialog. Any other value opens the configured video URL and logs an event.
 */
class IosModeClickListener(val dialog: IosModeDialog, val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> dialog.dismiss()
            else -> {
                AppUtils.openUrl(dialog.context, ChannelConfig.iosVideoUrl)
                AnalyticsUtils.logEvent("iOSMode", "iOSMode_Funcshow", "")
            }
        }
    }
}
