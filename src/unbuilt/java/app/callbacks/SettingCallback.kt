package app.callbacks

import android.view.View
import app.binding.DetailBinding
import com.dalnetro.anygoapp.activity.SettingActivity
import com.dalnetro.anygoapp.bean.LdRegisterInfo
import com.dalnetro.anygoapp.utils.AnalyticsUtils
import com.dalnetro.anygoapp.utils.AppPrefs

/**
 * Callback whose action decides how the argument is read: 0 expects LdRegisterInfo, 1 ignores it,
 * others expect Boolean. A wrong type throws ClassCastException.
 */
class SettingCallback(private val activity: SettingActivity, private val action: Int) :
    Function1<Any?, Unit> {
    override fun invoke(it: Any?) {
        val s = activity
        when (action) {
            0 -> {
                val d = it as LdRegisterInfo
                s.updateRegisterInfo(d)
            }
            1 -> {
                s.updateUserState()
            }
            2 -> s.getBinding<DetailBinding>().firstSwitch.isChecked = it as Boolean
            3 -> s.getBinding<DetailBinding>().secondSwitch.isChecked = it as Boolean
            4 -> {
                s.needRegisterRefresh = it as Boolean
                // Ld accounts refresh user state, and Google accounts reuse the register info
                // saved in prefs. Other accounts refresh neither.
                if (AppPrefs.hasEmail()) {
                    s.updateUserState()
                } else if (AppPrefs.hasGoogleRegJson()) {
                    s.updateRegisterInfo(AppPrefs.ldRegisterInfo())
                }
                if (s.needRegisterRefresh) {
                    s.getBinding<DetailBinding>().apply {
                        firstSwitch.visibility = View.VISIBLE
                        secondSwitch.visibility = View.VISIBLE
                        infoText5.visibility = View.VISIBLE
                        infoText4.visibility = View.VISIBLE
                        infoText3.visibility = View.VISIBLE
                        footerDivider.visibility = View.VISIBLE
                        // infoText2 is shown only when registration is checked. Otherwise it is
                        // left as it was.
                        if (AppPrefs.hasEmail()) infoText2.visibility = View.VISIBLE
                    }
                } else {
                    s.getBinding<DetailBinding>().apply {
                        firstSwitch.visibility = View.GONE
                        secondSwitch.visibility = View.GONE
                        infoText5.visibility = View.GONE
                        infoText4.visibility = View.GONE
                        infoText2.visibility = View.GONE
                        infoText3.visibility = View.GONE
                        footerDivider.visibility = View.GONE
                        subtitleLabel.visibility = View.GONE
                        topDivider.visibility = View.GONE
                        valueLabel.visibility = View.GONE
                        bottomDivider.visibility = View.GONE
                    }
                }
            }
            else -> {
                // Only true schedules the deferred action 800 ms later and clears the expired
                // state. False does nothing.
                if (it as Boolean) {
                    s.getBinding<DetailBinding>().cardView.postDelayed(DeferredSettingAction(s, 1), 800)
                    s.appViewModel.expiredState.postValue(false)
                    AnalyticsUtils.logEvent("ExpiredUser", "View_ExpPop", "")
                }
            }
        }
    }
}
