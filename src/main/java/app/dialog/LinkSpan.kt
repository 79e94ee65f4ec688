package app.dialog

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.channel.ChannelConfig
import com.dalnetro.anygoapp.utils.AppUtils

/**
 * diff 0 requires instance to be an AppDialog (the Bluetooth fail dialog) and opens the support URL. Any other diff
 * requires a Context and opens coolTimeUrl. A wrong type throws ClassCastException on click.
 */
class LinkSpan(
    private val instance: Any,
    private val mColor: Int,
    private val diff: Int
) : ClickableSpan() {
    override fun onClick(view: View) {
        when (diff) {
            0 -> {
                AppUtils.openUrl((instance as AppDialog).context, ChannelConfig.supportUrl)
            }
            else -> {
                AppUtils.openUrl(instance as Context, ChannelConfig.coolTimeUrl)
            }
        }
    }
    /**
     * Always underlined in mColor, overriding the paint's default link color.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.color = mColor
        ds.isUnderlineText = true
    }
}
