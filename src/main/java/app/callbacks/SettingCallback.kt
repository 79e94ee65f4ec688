/*
 * Applies results delivered as a single Any? value to a SettingActivity, with action choosing how
 * the value is cast and used: register info, user state, the two switch states, the visibility of
 * the settings rows that depend on registration, or the expired-user popup. Each branch casts the
 * value itself, so a value of the wrong type throws ClassCastException when invoked.
 */
package app.callbacks

import android.view.View
import com.dalnetro.anygoapp.activity.SettingActivity
import com.dalnetro.anygoapp.bean.LdRegisterInfo
import com.dalnetro.anygoapp.utils.AnalyticsUtils
import com.dalnetro.anygoapp.utils.AppPrefs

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
            // Setting isChecked fires any OnCheckedChangeListener attached to the switch when the
            // state actually changes.
            2 -> s.binding.setSwCoolTime.isChecked = it as Boolean
            3 -> s.binding.setSwController.isChecked = it as Boolean
            4 -> {
                // Stored before the branches below, which read it back to choose between showing
                // and hiding the rows.
                s.needRegisterRefresh = it as Boolean
                // Ld accounts redraw from the register info saved in prefs, and Google accounts
                // refresh user state. Other accounts refresh neither.
                if (AppPrefs.hasEmail()) {
                    s.updateRegisterInfo(AppPrefs.ldRegisterInfo())
                } else if (AppPrefs.hasGoogleRegJson()) {
                    s.updateUserState()
                }
                if (s.needRegisterRefresh) {
                    s.binding.apply {
                        setSwCoolTime.visibility = View.VISIBLE
                        setSwController.visibility = View.VISIBLE
                        setTxRegisteredHint.visibility = View.VISIBLE
                        setTxFeedback.visibility = View.VISIBLE
                        setTxShare.visibility = View.VISIBLE
                        setDivider.visibility = View.VISIBLE
                        // setTxTerms is shown only when registration is checked. Otherwise it is
                        // left as it was.
                        if (AppPrefs.hasEmail()) setTxTerms.visibility = View.VISIBLE
                    }
                } else {
                    // Hiding also covers setBtnActive, setRenewLine, setTxGuide and setBottomLine,
                    // which the showing branch leaves untouched.
                    s.binding.apply {
                        setSwCoolTime.visibility = View.GONE
                        setSwController.visibility = View.GONE
                        setTxRegisteredHint.visibility = View.GONE
                        setTxFeedback.visibility = View.GONE
                        setTxTerms.visibility = View.GONE
                        setTxShare.visibility = View.GONE
                        setDivider.visibility = View.GONE
                        setBtnActive.visibility = View.GONE
                        setRenewLine.visibility = View.GONE
                        setTxGuide.visibility = View.GONE
                        setBottomLine.visibility = View.GONE
                    }
                }
            }
            else -> {
                // A false value does nothing, and a null value fails the cast and throws.
                if (it as Boolean) {
                    // ScreenRunnable(s, 1) runs about 800 ms later through the setCardRegister
                    // view, while expiredState is posted false right away.
                    s.binding.setCardRegister.postDelayed(ScreenRunnable(s, 1), 800)
                    s.appViewModel.expiredState.postValue(false)
                    AnalyticsUtils.logEvent("ExpiredUser", "View_ExpPop", "")
                }
            }
        }
    }
}
