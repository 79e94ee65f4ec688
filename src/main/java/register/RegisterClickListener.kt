/*
 * Handles clicks on the register screen. Action 0 validates the typed email and license locally.
 * It then checks the product id from the decoded result against the channel's allowed ids and
 * posts a signed verification form asynchronously, with PermissionRequest receiving the response.
 * Any other action sets the register control mode and opens the purchase screen. Each local
 * failure shows mRegisterDialog with a confirm action from RegisterDialogAction.
 */
package register

import android.view.View
import app.db.PermissionRequest
import app.log.LogHelper
import app.mocklocation.HttpClients
import app.channel.ChannelConfig
import app.util3.SystemUtils
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.activity.GooglePurchaseActivity
import com.dalnetro.anygoapp.bean.RegisterBean
import com.dalnetro.anygoapp.utils.AnalyticsUtils
import com.dalnetro.anygoapp.utils.AppUtils
import com.dalnetro.anygoapp.utils.ControlMode
import com.dalnetro.anygoapp.utils.ReviewHelper
import com.symera.itubego.activitys.RegisterActivity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

internal class RegisterClickListener(
    private val activity: RegisterActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> { //0 注册按钮
                AnalyticsUtils.logEvent("RegisterPage","Rgp_ClickActivate","")
                activity.mProgressDialog.show()
                val result = StringBuffer("")
                val email = (activity.email.text.toString().trim()).replace(" ", "")
                val license = activity.license.text.toString().trim().replace(" ", "")
                // verify returns 0 on success and writes a JSON string into result; any other
                // value stops here with the progress dialog dismissed.
                if (RegisterActivity.verify(email, license, result) != 0) {
                    activity.mProgressDialog.dismiss()
                    AnalyticsUtils.logEvent("RegisterPage","Rgp_LocalError","")
                    activity.mRegisterDialog.setDialogTexts(activity.getString(R.string.verification_failed), "", activity.getString(R.string.confirm))
                    // RegisterDialogAction with 0 falls to its else branch and just dismisses the
                    // dialog.
                    activity.mRegisterDialog.setConfirmListeners({}, RegisterDialogAction(activity, 0))
                    activity.mRegisterDialog.show()
                } else {
                    val json = result.toString()

                    val registerBean = activity.gson.fromJson(json, RegisterBean::class.java)
                    activity.statusCode = registerBean.data.product_id
                    LogHelper.logAt(4, "productId = " + activity.statusCode)
                    // A product id outside ChannelConfig.featureIds ends the flow with a
                    // purchase-failed dialog whose action 1 opens the purchase screen.
                    if (!SystemUtils.containsInt(activity.statusCode, ChannelConfig.featureIds)) {
                        activity.mProgressDialog.dismiss()
                        activity.mRegisterDialog.setDialogTexts(
                            activity.getString(R.string.purchase_failed),
                            activity.getString(R.string.purchase_email_failed),
                            activity.getString(R.string.request_purchase_error_text)
                        )
                        activity.mRegisterDialog.setConfirmListeners({}, RegisterDialogAction(activity, 1))
                        activity.mRegisterDialog.show()
                        return
                    }
                    AnalyticsUtils.logEvent("RegisterPage","Rgp_BeginRequest","")
                    val uuid = AppUtils.getDeviceId()
                    // The v field is the md5 of this string, which repeats the code, email and
                    // uuid sent in the body, in that order.
                    val token = String.format("code=%s&email=%s&uuid=%s&vi=SIGNING_SALT_PLACEHOLDER", license, email, uuid)
                    if (ReviewHelper.cachedInstance == null) {
                        ReviewHelper.cachedInstance = ReviewHelper()
                    }
                    val body = FormBody.Builder()
                        .add("code", license).add("email", email).add("uuid", uuid!!)
                        .add("v", ReviewHelper.md5(token)!!).build()
                    val url = HttpClients.serverUrl("https://order.example/api/verification")
                    val request = Request.Builder().url(url).post(body).build()
                    val client = OkHttpClient()
                    val call = client.newCall(request)
                    // enqueue runs the call off the main thread. The progress dialog is left
                    // showing here, and the response goes to PermissionRequest.
                    call.enqueue(PermissionRequest(activity, email, license, registerBean, 6))
                }
            }
            //跳转 & 购买
            else -> {
                // postValue applies the mode asynchronously on the main thread, so it may land
                // after the purchase screen is started.
                activity.mAppViewModel.controlMode.postValue(ControlMode.REGISTER)
                AppUtils.startActivity(activity, GooglePurchaseActivity::class.java)
                AnalyticsUtils.logEvent("ShopAction","BuyFromRegister","")
            }

        }
    }
}
