/*
 * Runs the confirm step of the register dialog, chosen by action. Actions 1 and 3 both set the
 * register control mode and open the purchase screen, differing only in the page name logged
 * first. Action 2 and every other value, including the 0 used after a local verification failure,
 * just dismiss the dialog.
 */
package register

import com.dalnetro.anygoapp.activity.GooglePurchaseActivity
import com.dalnetro.anygoapp.utils.AnalyticsUtils
import com.dalnetro.anygoapp.utils.AppUtils
import com.dalnetro.anygoapp.utils.ControlMode
import com.symera.itubego.activitys.RegisterActivity

internal class RegisterDialogAction(private val activity: RegisterActivity, private val action: Int) : () -> Unit {

    override fun invoke() {
        when (action) {
            1 -> {
                AnalyticsUtils.logEvent("SettingPage", "Sp_Buy", "")
                AnalyticsUtils.logEvent("ShopAction", "BuyFromRegister", "")
                activity.mAppViewModel.controlMode.postValue(ControlMode.REGISTER)
                AppUtils.startActivity(activity, GooglePurchaseActivity::class.java)
            }
            2 -> activity.mRegisterDialog.dismiss()
            3 -> {
                AnalyticsUtils.logEvent("FirstPage", "Sp_Buy", "")
                AnalyticsUtils.logEvent("ShopAction", "BuyFromRegister", "")
                activity.mAppViewModel.controlMode.postValue(ControlMode.REGISTER)
                AppUtils.startActivity(activity, GooglePurchaseActivity::class.java)
            }
            else -> activity.mRegisterDialog.dismiss()
        }
    }
}
