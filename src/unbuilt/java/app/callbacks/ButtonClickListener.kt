/*
 * Click listener whose mode picks the action. Mode 1 logs an analytics event and opens the system
 * Bluetooth settings from an IOSBleGuideActivity target. Every other mode dismisses an AppDialog
 * target.
 */
package app.callbacks

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ProgressBar
import app.dialog.AppDialog
import app.dialog.FullscreenDialog
import app.dialog.FeedbackDialog
import app.dialog.NameInputDialog
import app.dialog.IntroBannerDialog
import app.dialog.NoticeDialog
import app.dialog.ReviewDialog
import app.dialog.SimpleDialog
import app.dialog.StatsDialog
import app.channel.ChannelConfig
import app.mocklocation.AppNetHelper
import app.mocklocation.HttpClients
import app.util.Helpers
import com.dalnetro.anygoapp.activity.IOSBleGuideActivity
import com.dalnetro.anygoapp.activity.IOSLocationGuideActivity
import com.dalnetro.anygoapp.bean.LdReview
import com.dalnetro.anygoapp.net.ApiService
import com.dalnetro.anygoapp.utils.AnalyticsUtils
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.AppUtils
import com.dalnetro.anygoapp.view.dialog.BottomRemindLayout
import com.dalnetro.anygoapp.view.dialog.BottomWalkArrivedLayout
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Shared click listener (kinds 1 and 16 only; the others are in the built class of the same
 * name); [mode] selects the action and [target] is the object it acts on.
 */
class ButtonClickListener(val target: Any, val mode: Int) : View.OnClickListener {
    /**
     * Each mode casts target to a specific type. A listener built with a mismatched target throws
     * ClassCastException on click.
     */
    override fun onClick(v: View) {
        // Any mode other than 1 reaches the dismiss branch, so an unexpected mode with a
        // non-dialog target fails there.
        when (mode) {
            1 -> {
                // The event is logged before the settings screen is tried, so it is counted even
                // when the screen cannot open.
                AnalyticsUtils.logEvent("iOSMode", "iOSMode_Tolist", "")
                val activity = target as IOSBleGuideActivity
                // If no activity handles the Bluetooth settings intent, a toast is shown instead
                // of letting the exception escape.
                try {
                    // The action string is the platform's Bluetooth settings action.
                    activity.startActivity(Intent("android.settings.BLUETOOTH_SETTINGS"))
                } catch (e: ActivityNotFoundException) {
                    // The activity is used as the context for the toast.
                    AppUtils.showToast(activity, "无法打开蓝牙设置")
                }
            }
            else -> (target as AppDialog).dismiss()
        }
    }
}
