package app.callbacks

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ProgressBar
import app.dialog.AppDialog
import app.dialog.FullscreenDialog
import app.dialog.InputDialog
import app.dialog.InputDialog2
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
        when (mode) {
            1 -> {
                AnalyticsUtils.logEvent("iOSMode", "iOSMode_Tolist", "")
                val activity = target as IOSBleGuideActivity
                // If no activity handles the Bluetooth settings intent, a toast is shown instead
                // of letting the exception escape.
                try {
                    activity.startActivity(Intent("android.settings.BLUETOOTH_SETTINGS"))
                } catch (e: ActivityNotFoundException) {
                    AppUtils.showToast((activity as Context?)!!, "无法打开蓝牙设置")
                }
            }
            16 -> {
                val activity = target as InputDialog
                (activity.binding.progressBar as ProgressBar).visibility = View.VISIBLE
                // The rating text is built from the dialog's mode value.
                val stars = Helpers.appendIntString(StringBuilder(), "星", activity.mode)
                val binding = activity.binding
                // Each checked box adds a fixed label. The first two end with a comma and space,
                // and the third has no trailing separator. With no box checked, problems stays
                // empty.
                var probMsg = ""
                if ((binding.holder as CheckBox).isChecked) {
                    probMsg = "功能不好用, "
                }
                if ((binding.positioningStatus as CheckBox).isChecked) {
                    probMsg += "界面不友好, "
                }
                val problems = if ((binding.dialogLayout as CheckBox).isChecked) Helpers.concat(probMsg, "运行不稳定") else probMsg
                val desc: String = (binding.messageDesc as EditText).text.toString()
                val account = AppPrefs.ldRegisterInfo().email

                // The logging interceptor is configured but never added to the client.
                val interceptor = HttpLoggingInterceptor()
                interceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
                // With 5-second timeouts and no retry on connection failure, an unreachable server
                // fails quickly. The outcome goes to the AppNetHelper callback.
                val client = OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .writeTimeout(5, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(false)
                    .build()
                val aliyun = HttpClients.serverUrl("https://script.google.com/macros/s/")
                // Retrofit rejects a base URL that does not end with "/", so the trailing slash is
                // required.
                Retrofit.Builder().baseUrl(aliyun).client(client).addConverterFactory(GsonConverterFactory.create()).build()
                        .create(ApiService::class.java)
                    .postLdReview(LdReview(stars, problems, desc, account))
                    .enqueue(AppNetHelper(activity, 10))
            }
            else -> (target as AppDialog).dismiss()
        }
    }
}
