package app.callbacks

import app.db.migration.DbMigrations
import app.favorites.DeliverHistory
import app.favorites.WalkHistory
import com.dalnetro.anygoapp.activity.HistoryActivity
import com.dalnetro.anygoapp.activity.IOSBleGuideActivity
import com.dalnetro.anygoapp.base.BaseActivity
import com.dalnetro.anygoapp.utils.AnalyticsUtils
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.AppUtils

/**
 * Branches 0 to 3 cast the activity to HistoryActivity. Any other branch needs
 * IOSBleGuideActivity, or the cast throws.
 */
internal class BaseActionLambda(
        private val activity: BaseActivity<*>,
        private val branch: Int,
) : (Any?, Any?) -> Unit {

    override fun invoke(p1: Any?, p2: Any?) {
        when (branch) {
            else -> {
                // p1 must be a Boolean. p2 may be null.
                val bleActivity = activity as IOSBleGuideActivity
                val isConnect = p1 as Boolean
                val deviceName = p2 as String?
                AppUtils.logDebug(bleActivity, "startListen isConnect: $isConnect")
                AnalyticsUtils.logEvent(
                        "iOSMode",
                        "iOSMode_Bltconnected",
                        "",
                )
                // The state is stored before the early return, so a disconnect is recorded too.
                bleActivity.bleConnectState = isConnect
                // No connection starts after the activity is destroyed or when the device is not
                // connected.
                if (!isConnect || bleActivity.isDestroyed) return
                // A null or empty name keeps the previous deviceName and the saved preference.
                if (!deviceName.isNullOrEmpty()) {
                    bleActivity.deviceName = deviceName
                    AppPrefs.putString("ble_device_name", deviceName)
                }
                bleActivity.startConnect()
            }
        }
    }
}
