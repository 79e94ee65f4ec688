/*
 * Dispatches clicks on GooglePurchaseActivity's views by mode. Mode 0 records the tapped card's
 * offer token and sku id, and marks only that card as selected. Mode 1 logs analytics and, if a
 * card was chosen, builds a Retrofit ApiService and posts a one-item order with an affiliate
 * cookie, handing the response to GooglePayCallback. Mode 1 therefore depends on mode 0 having
 * already set originalJson and selectedIndex. The remaining modes open registration, open the
 * purchase page, or select a plan.
 */
package app.callbacks

import android.content.Intent
import android.view.View
import app.mocklocation.HttpClients
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.activity.GooglePurchaseActivity
import com.dalnetro.anygoapp.bean.login.LdItem
import com.dalnetro.anygoapp.bean.login.LdOrder
import com.dalnetro.anygoapp.net.ApiService
import com.dalnetro.anygoapp.utils.AnalyticsUtils
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.AppUtils
import com.dalnetro.anygoapp.utils.ControlMode
import com.dalnetro.anygoapp.view.GooglePlayCardView
import com.symera.itubego.activitys.RegisterActivity
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Click listener of [GooglePurchaseActivity].
 */
class GooglePurchaseClickListener(val activity: GooglePurchaseActivity, val mode: Int)
    : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                v as GooglePlayCardView
                activity.originalJson = v.getOfferToken()
                // A non-numeric sku id makes toInt throw NumberFormatException.
                activity.selectedIndex = v.getSkuId().toInt()
                AppUtils.logInfo(activity, "curOfferToken: ${activity.originalJson}")
                AppUtils.logInfo(activity, "curSkuId: ${activity.selectedIndex}")
                // Selection is by instance identity, so exactly one card ends up selected.
                activity.cardViews.forEach { it.isSelected = (it == v) }
            }
            1 -> {
                AnalyticsUtils.logEvent("GooglePay", "ClickMemberContinue", "")
                // Adds a second event naming the screen that led to the purchase; a null
                // googlePayHelper adds none.
                when (activity.googlePayHelper) {
                    null -> {}
                    ControlMode.RESOURCES -> {
                        AnalyticsUtils.logEvent("ShopAction", "BuyFromElf", "")
                    }
                    ControlMode.TELEPORT -> {
                        AnalyticsUtils.logEvent("ShopAction", "BuyFromTeleport", "")
                    }
                    ControlMode.WALK -> {
                        AnalyticsUtils.logEvent("ShopAction", "BuyFromWalk", "")
                    }
                    ControlMode.JOYSTICK -> {
                        AnalyticsUtils.logEvent("ShopAction", "BuyFromJoystick", "")
                    }
                    ControlMode.ME -> {
                        AnalyticsUtils.logEvent("ShopAction", "BuyFromMe", "")
                    }
                    ControlMode.REGISTER -> {
                        AnalyticsUtils.logEvent("ShopAction", "BuyFromRegister", "")
                    }
                    ControlMode.IOS -> {
                        AnalyticsUtils.logEvent("ShopAction", "BuyFromiOSMode", "")
                    }
                }
                // An empty token means no card has been tapped yet, so a toast is shown and no
                // request is sent.
                if (activity.originalJson.isEmpty()) {
                    AppUtils.showToast(activity, activity.getString(R.string.select_right_card))
                } else {
                    // The dialog is shown only if it is not already showing, so repeated taps do
                    // not stack it.
                    if (!activity.progressDialog.isShowing) activity.progressDialog.show()

                    // The test-server check comes first, so it overrides every channel-based
                    // choice below.
                    val baseUrl =
                        when {
                            AppPrefs.isTestServer() -> HttpClients.serverUrl("https://staging.example/api/")
                            "AnyGo".contains("AnyGo") -> "https://shop-one.example/api/"
                            AppPrefs.isMocChannel() -> "https://shop-two.example/api/"
                            else -> "https://shop-three.example/api/"
                        }

                    val loggingInterceptor = HttpLoggingInterceptor()
                    loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
                    // Uses 5-second connect, read and write timeouts and disables retries, so a
                    // slow server fails fast and a failed connection is not retried.
                    val httpClient = OkHttpClient.Builder()
                            .connectTimeout(5, TimeUnit.SECONDS)
                            .readTimeout(5, TimeUnit.SECONDS)
                            .writeTimeout(5, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(false)
                            .build()

                    // A fresh client and service are built on every click; nothing is cached
                    // between purchases.
                    val service = Retrofit.Builder().baseUrl(baseUrl).client(httpClient)
                        .addConverterFactory(GsonConverterFactory.create()).build()
                        .create(ApiService::class.java)

                    // Affiliate id of the exact channel name
                    val channelAffiliateId = when (AppPrefs.currentChannel()) {
                        "AnyGo_Net" -> "YOUR_AFFILIATE_ID_2"
                        "AnyGo_PPC" -> "YOUR_AFFILIATE_ID_2"
                        "google-play" -> "YOUR_AFFILIATE_ID_3"
                        "iwherego" -> "YOUR_AFFILIATE_ID_1"
                        "MocPOGO_Bing" -> "YOUR_AFFILIATE_ID_4"
                        "AnyGo_Bing" -> "YOUR_AFFILIATE_ID_4"
                        "MocPOGO_PPC" -> "YOUR_AFFILIATE_ID_2"
                        else -> ""
                    }
                    val channel = AppPrefs.currentChannel()
                    var affiliateId = "YOUR_AFFILIATE_ID_1"
                    // The substring checks are case-sensitive and run in order: "seo" clears the
                    // id, then "ppc" or "net" gives ID_2, then "bing" gives ID_4. Any other
                    // channel except one containing "iwherego" (which keeps ID_1) uses the
                    // exact-name table. For example, "google-play" matches no substring and gets
                    // ID_3 from the table.
                    if (channel.contains("seo")) {
                        affiliateId = ""
                    } else if (!channel.contains("ppc") && !channel.contains("net")) {
                        if (channel.contains("bing")) {
                            affiliateId = "YOUR_AFFILIATE_ID_4"
                        } else if (!channel.contains("iwherego")) {
                            affiliateId = channelAffiliateId
                        }
                    } else {
                        affiliateId = "YOUR_AFFILIATE_ID_2"
                    }
                    // The advertise flags override the channel result. The second flag is checked
                    // last, so it wins when both are set.
                    if (AppPrefs.getBoolean("key_is_advertise_google", false)) {
                        affiliateId = "YOUR_AFFILIATE_ID_5"
                    }
                    if (AppPrefs.getBoolean("key_is_advertise_facebook", false)) {
                        affiliateId = "YOUR_AFFILIATE_ID_6"
                    }
                    // An empty affiliate id produces an empty cookie rather than a cookie with a
                    // blank id.
                    val cookie = if (affiliateId.isNotEmpty()) {
                        "affiliate_platform=myself; affiliate_id=" + affiliateId
                    } else {
                        ""
                    }
                    AppUtils.logError(activity, "Cookie: $cookie")
                    // The order holds one item, the selected sku with quantity 1, together with a
                    // fixed contact email.
                    service.initLdOrder(
                        cookie,
                        LdOrder(
                            arrayListOf(LdItem(activity.selectedIndex, 1)),
                            "subscribe@mail.example"
                        )
                    ).enqueue(GooglePayCallback(activity))
                }
            }
            // Request code 1 identifies the registration result in the activity's result handling.
            2 -> activity.startActivityForResult(
                    Intent(activity, RegisterActivity::class.java),
                1
            )
            3 -> AppUtils.openUrl(activity, activity.purchasePageUrl)
            // Modes 4 and 5 share the basic-plan selection; any other unlisted mode selects the
            // pre plan.
            4, 5 -> {
                activity.selectBasicPlan()
            }
            else -> {
                activity.selectPrePlan()
            }
        }
    }
}
