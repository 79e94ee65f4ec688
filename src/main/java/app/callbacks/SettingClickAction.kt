/*
 * Runs one settings-screen action chosen by the index fixed at construction. Indexes 0 to 5 log
 * analytics events and open a screen, or clear the stored registration, and then return Unit. Any
 * other index returns a new IosModeDialog built on the activity, without showing it, so the caller
 * must handle the result.
 */
package app.callbacks

import app.dialog.IosModeDialog
import com.dalnetro.anygoapp.activity.GooglePurchaseActivity
import com.dalnetro.anygoapp.activity.SettingActivity
import com.dalnetro.anygoapp.activity.UpdateActivity
import com.dalnetro.anygoapp.activity.AboutActivity
import com.dalnetro.anygoapp.bean.LdRegisterInfo
import com.dalnetro.anygoapp.utils.AnalyticsUtils
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.AppUtils
import com.dalnetro.anygoapp.utils.ControlMode
import com.symera.itubego.activitys.RegisterActivity

class SettingClickAction(private val activity: SettingActivity, private val index: Int) : () -> Any?{
    override fun invoke(): Any? {
        with(activity) {
            // Indexes 0 to 5 fall through to return Unit; any other index leaves early with the
            // dialog.
            when(index){
                0 -> {
                    AnalyticsUtils.logEvent("SettingPage", "Sp_Update", "")
                    AppUtils.startActivity(this, UpdateActivity::class.java)
                }
                1 -> {
                    AnalyticsUtils.logEvent("SettingPage", "Sp_About", "")
                    AppUtils.startActivity(this, AboutActivity::class.java)
                }
                // Same as index 4, except it also logs the UnregisteredUser event before opening
                // RegisterActivity.
                2 -> {
                    AnalyticsUtils.logEvent("SettingPage", "Sp_Register", "")
                    AnalyticsUtils.logEvent("JumpTime", "Sp_Rgp", "")
                    AnalyticsUtils.logEvent("UnregisteredUser", "ClickRegister_MeUnre", "")
                    AppUtils.startActivity(this, RegisterActivity::class.java)
                }
                3 -> {
                    // The saved registration is replaced by an empty LdRegisterInfo, which is also
                    // posted to observers, and loading is turned off. No screen is opened.
                    AppPrefs.saveRegisterInfo(LdRegisterInfo(), 0)
                    appViewModel.ldRegisterInfo.postValue(LdRegisterInfo())
                    appViewModel.loading.postValue(false)
                }
                4 -> {
                    AnalyticsUtils.logEvent("SettingPage", "Sp_Register", "")
                    AnalyticsUtils.logEvent("JumpTime", "Sp_Rgp", "")
                    AppUtils.startActivity(this, RegisterActivity::class.java)
                }
                5 -> {
                    // The control mode is set to ME before GooglePurchaseActivity starts, and only
                    // then is the renew click logged.
                    appViewModel.controlMode.postValue(ControlMode.ME)
                    AppUtils.startActivity(this, GooglePurchaseActivity::class.java)
                    AnalyticsUtils.logEvent("ExpiredUser", "ClickRenew_ExpPop", "")
                }
                else -> return IosModeDialog(this)
            }
        }
        return Unit
    }
}
