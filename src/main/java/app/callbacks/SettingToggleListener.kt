/*
 * Reacts to SettingActivity switch changes: action 0 handles the cooldown switch and any other
 * action handles the float-window switch. Each change is logged, posted to the matching
 * appViewModel state and stored under its own preference key, so the in-memory state and the saved
 * value move together.
 */
package app.callbacks

import android.widget.CompoundButton
import com.dalnetro.anygoapp.activity.SettingActivity
import com.dalnetro.anygoapp.utils.AnalyticsUtils
import com.dalnetro.anygoapp.utils.AppPrefs

class SettingToggleListener(private val activity: SettingActivity, private val action: Int) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val d = activity
        when (action) {
            0 -> {
                AnalyticsUtils.logEvent("SettingPage", "Sp_Cooldown", "")
                d.appViewModel.cooldownState.postValue(isChecked)
                AppPrefs.putBoolean("enable_cool_time", isChecked)
            }
            else -> {
                AnalyticsUtils.logEvent("SettingPage", "Sp_Float_Window", "")
                d.appViewModel.floatWindowState.postValue(isChecked)
                AppPrefs.putBoolean("request_float_window", isChecked)
            }
        }
    }
}
