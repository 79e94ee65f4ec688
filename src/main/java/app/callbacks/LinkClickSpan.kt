/*
 * A clickable text span for the settings screen that opens ChannelConfig.coolTimeUrl, logs an
 * analytics event, and draws the link text without an underline.
 */
package app.callbacks

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.channel.ChannelConfig
import com.dalnetro.anygoapp.activity.SettingActivity
import com.dalnetro.anygoapp.utils.AnalyticsUtils
import com.dalnetro.anygoapp.utils.AppUtils

class LinkClickSpan(val activity: SettingActivity) : ClickableSpan(){
    override fun onClick(widget: View) {
        with(activity){
            AppUtils.openUrl(this, ChannelConfig.coolTimeUrl)
            AnalyticsUtils.logEvent("FirstPage", "Sp_WACT", "")
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // The super call keeps the span's link colouring; only the underline is turned off
        // afterwards.
        ds.isUnderlineText = false
    }
}
