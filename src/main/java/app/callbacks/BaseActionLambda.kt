/*
 * Routes one two-argument callback to one of five jobs, chosen by the branch number given at
 * construction. Branches 0 to 3 take a name and a history row and build an insert task for it.
 * They hand that task to DbMigrations.runInBackground together with a HistoryActionLambda whose
 * branch (7, 8, 10 or 11) shows the history_added toast. Any other branch reads the arguments as a
 * connected flag and an optional device name. It records the link state on the activity, stores a
 * non-empty name in preferences and starts connecting.
 */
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
 * Branches 0 to 3 (collecting a history row as a favourite) cast the activity to HistoryActivity.
 * Any other branch (the iPhone link listener's answer, from ListenerThread) needs
 * IOSBleGuideActivity, or the cast throws.
 */
internal class BaseActionLambda(
        private val activity: BaseActivity<*>,
        private val branch: Int,
) : (Any?, Any?) -> Unit {

    /**
     * p1 and p2 are cast for each branch, so a caller that passes the wrong types for its branch
     * gets a ClassCastException before any work starts.
     */
    override fun invoke(p1: Any?, p2: Any?) {
        when (branch) {
            0 -> {
                val name = p1 as String
                val walkHistory = p2 as WalkHistory
                val historyActivity = activity as HistoryActivity
                DbMigrations.runInBackground(
                        historyActivity,
                        InsertHistoryTask(historyActivity, walkHistory, name, 0),
                        HistoryActionLambda(historyActivity, 7)
                )
            }

            // Branches 1 and 2 differ only in the last HistoryAddTask argument and the toast
            // branch. Branches 0 and 3 differ in the same way with InsertHistoryTask.
            1 -> {
                val name = p1 as String
                val deliverHistory = p2 as DeliverHistory
                val historyActivity = activity as HistoryActivity
                DbMigrations.runInBackground(
                        historyActivity,
                        HistoryAddTask(name, historyActivity, deliverHistory, 0),
                        HistoryActionLambda(historyActivity, 8)
                )
            }

            2 -> {
                val name = p1 as String
                val deliverHistory = p2 as DeliverHistory
                val historyActivity = activity as HistoryActivity
                DbMigrations.runInBackground(
                        historyActivity,
                        HistoryAddTask(name, historyActivity, deliverHistory, 1),
                        HistoryActionLambda(historyActivity, 10)
                )
            }

            3 -> {
                val name = p1 as String
                val walkHistory = p2 as WalkHistory
                val historyActivity = activity as HistoryActivity
                DbMigrations.runInBackground(
                        historyActivity,
                        InsertHistoryTask(historyActivity, walkHistory, name, 1),
                        HistoryActionLambda(historyActivity, 11)
                )
            }

            else -> {
                val bleActivity = activity as IOSBleGuideActivity
                val isConnect = p1 as Boolean
                val deviceName = p2 as String?
                AppUtils.logDebug(bleActivity, "startListen isConnect: $isConnect")
                if (isConnect) AnalyticsUtils.logEvent(
                        "iOSMode",
                        "iOSMode_Bltconnected",
                        "",
                )
                // The state is written before the early return. A disconnect still sets it to 0,
                // and a connect on a destroyed activity still sets it to 1.
                bleActivity.bleConnectState = if (isConnect) 1 else 0
                if (!isConnect || bleActivity.isDestroyed) return
                // A null or empty name leaves the earlier deviceName and the stored preference in
                // place. For example, isConnect true with a null name still reaches startConnect,
                // using whatever name the activity already had.
                if (!deviceName.isNullOrEmpty()) {
                    bleActivity.deviceName = deviceName
                    AppPrefs.putString("ble_device_name", deviceName)
                }
                bleActivity.startConnect()
            }
        }
    }
}
