/*
 * Routes each click to one action chosen by the integer mode fixed at construction, and casts
 * target to the type that mode expects. Most modes dismiss a dialog, hide a bottom layout or
 * finish an activity, and some log an analytics event first. Mode 16 reads the feedback dialog's
 * inputs and posts them as an LdReview through a Retrofit client it builds for that click. Every
 * cast is an unchecked `as`, so pairing a mode with a target of the wrong type throws
 * ClassCastException on the first click, not at construction.
 */
package app.callbacks

import android.widget.CheckBox
import android.widget.EditText
import android.widget.ProgressBar
import app.mocklocation.AppNetHelper
import app.mocklocation.HttpClients
import app.util.Helpers
import com.dalnetro.anygoapp.bean.LdReview
import com.dalnetro.anygoapp.net.ApiService
import com.dalnetro.anygoapp.utils.AppPrefs
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import android.app.Activity
import android.view.View
import app.dialog.AppDialog
import app.dialog.FullscreenDialog
import app.dialog.FeedbackDialog
import app.dialog.NameInputDialog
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
 * Shared click listener (its dialog, sheet and screen kinds; kind 1 is in
 * src/unbuilt/java/app/callbacks/ButtonClickListener.kt); [mode] selects the action and [target] is the object it acts on.
 */
class ButtonClickListener(val target: Any, val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // Any mode without its own branch, including negative ones, falls to else, so target must
        // then be an AppDialog.
        when (mode) {
            0 -> {
                val activity = target as AboutActivity
                activity.showLoading()
                // showLoading runs at once, and ScreenRunnable(activity, 0) is queued on the
                // status view to run 500 ms later, so onClick returns without waiting for the
                // update check.
                activity.binding.statusView.postDelayed(ScreenRunnable(activity, 0), 500L)
                AnalyticsUtils.logEvent("CheckUpdate", "CU_Update", "")
            }
            2 -> {
                val activity = target as IOSLocationGuideActivity
                // The result data is the activity's own launching intent, so the caller gets back
                // the same extras it sent.
                activity.setResult(Activity.RESULT_OK, activity.intent)
                activity.finish()
            }
            3 -> AppUtils.openUrl((target as UpdateActivity), ChannelConfig.downloadUrl)
            4 -> (target as Activity).finish()
            5 -> AppUtils.openUrl((target as AppDialog).context, ChannelConfig.prePurchaseUrl)
            // Modes 6, 18 and 19 share this action, and it accepts any AppDialog subtype.
            6, 18, 19 -> (target as AppDialog).dismiss()
            7 -> (target as BottomRemindLayout).visibility = View.GONE
            8 -> (target as BottomWalkArrivedLayout).visibility = View.GONE
            9 -> (target as NameInputDialog).dismiss()
            10 -> {
                AnalyticsUtils.logEvent("AskReview", "ClickNo_AskRevPop", "")
                (target as AppDialog).dismiss()
            }
            11 -> {
                // This logs the same event as mode 10, and the two differ only in the dialog type
                // they expect.
                AnalyticsUtils.logEvent("AskReview", "ClickNo_AskRevPop", "")
                (target as ReviewDialog).dismiss()
            }
            12 -> {
                (target as FullscreenDialog).dismiss()
                // Unlike modes 10, 11 and 15, the event is logged after the dialog is dismissed.
                AnalyticsUtils.logEvent("UnregisteredUser", "ClickX_BuyPop", "")
            }
            13 -> (target as IntroBannerDialog).dismiss()
            14 -> (target as SimpleDialog).dismiss()
            15 -> {
                AnalyticsUtils.logEvent("ExpiredUser", "ClickX_ExpPop", "")
                (target as StatsDialog).dismiss()
            }
            17 -> (target as SimpleDialog).dismiss()
            16 -> {
                val feedbackDialog = target as FeedbackDialog
                (feedbackDialog.binding.onIntentOrView as ProgressBar).visibility = View.VISIBLE
                // The rating text comes from the dialog's mode field, passed to
                // Helpers.appendIntString with a fixed suffix.
                val stars = Helpers.appendIntString(StringBuilder(), "星", feedbackDialog.mode)
                val binding = feedbackDialog.binding
                // The first two checked boxes each add a label ending in a comma and space, and
                // the third adds its label through Helpers.concat with no separator after it, so
                // checking only the first two leaves a trailing comma and space.
                var checkedProblems = ""
                if ((binding.dialogOrView as CheckBox).isChecked) {
                    checkedProblems = "功能不好用, "
                }
                if ((binding.typeOrView as CheckBox).isChecked) {
                    checkedProblems += "界面不友好, "
                }
                val problems = if ((binding.textOrView as CheckBox).isChecked) Helpers.concat(checkedProblems, "运行不稳定") else checkedProblems
                val desc: String = (binding.onFinishOrView as EditText).text.toString()
                // The account sent with the review is the email stored in
                // AppPrefs.ldRegisterInfo().
                val account = AppPrefs.ldRegisterInfo().email

                // The logging interceptor is configured but never added to the client.
                val interceptor = HttpLoggingInterceptor()
                interceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
                // Each timeout is 5 seconds and retry on connection failure is off, so a slow or
                // dropped connection reaches the callback as a failure instead of being retried.
                val client = OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .writeTimeout(5, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(false)
                    .build()
                // The literal goes through HttpClients.serverUrl first, and Retrofit's baseUrl
                // requires the resulting URL to end with '/'.
                val reviewBaseUrl = HttpClients.serverUrl("https://script.google.com/macros/s/")
                // enqueue sends the request asynchronously, and AppNetHelper(feedbackDialog, 10)
                // receives the outcome; nothing in this branch hides the progress bar it made
                // visible.
                Retrofit.Builder().baseUrl(reviewBaseUrl).client(client).addConverterFactory(GsonConverterFactory.create()).build()
                        .create(ApiService::class.java)
                    .postLdReview(LdReview(stars, problems, desc, account))
                    .enqueue(AppNetHelper(feedbackDialog, 10))
            }
            else -> (target as AppDialog).dismiss()
        }
    }
}
