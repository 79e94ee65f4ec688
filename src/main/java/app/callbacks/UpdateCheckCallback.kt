/*
 * Serves as AboutActivity's observer callbacks, where mode picks which observed value an instance
 * handles and invoke(Any?) casts the value to match. Boolean modes toggle loading or content and
 * the status view. String modes either parse an update JSON or report a request failure. The two
 * JSON checks compare the installed versionCode with the remote one and then show, or create and
 * remember, the activity's single UpdateDialog.
 */
package app.callbacks

import android.view.View
import app.dialog.UpdateDialog
import app.log.LogHelper
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.activity.AboutActivity
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.AppUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * Observer callbacks of [AboutActivity]; [mode] selects which observed value this instance handles.
 */
class UpdateCheckCallback(val activity: AboutActivity, val mode: Int) : (Any?) -> Unit {
    /**
     * Modes 0 and 4 both route here, so two observers can drive the same loading and content
     * switch.
     */
    operator fun invoke(isLoading: Boolean) {
        if (isLoading) {
            activity.showLoading()
        } else {
            activity.showContent()
        }
    }

    /**
     * Handles every mode not matched in invoke. It logs the failure and shows the same error toast
     * as showUpdateError.
     */
    private fun showGoogleUpdateError(errorMsg: String) {
        AppUtils.logInfo(activity, "request google update json errorMessage: $errorMsg")
        AppUtils.showToast(activity, activity.getString(R.string.request_failed))
    }

    /**
     * true shows the status view and false removes it from layout with GONE, not INVISIBLE.
     */
    private fun showStatusView(showUpdateDialog: Boolean) {
        activity.binding.statusView.visibility =
            if (showUpdateDialog) View.VISIBLE else View.GONE
    }

    private fun showUpdateError(errorMsg: String) {
        AppUtils.logInfo(activity, "request update json errorMessage: $errorMsg")
        AppUtils.showToast(activity, activity.getString(R.string.request_failed))
    }

    private fun checkGoogleUpdateJson(data: String) {
        try {
            val obj = JSONObject(data)
            // The installed versionCode is read from this app's own PackageInfo, and a null
            // context makes the `!!` throw, which the catch below turns into the up-to-date toast.
            val versionCode: Int = AppUtils.getContext()!!.packageManager.getPackageInfo(
                AppUtils.getContext()!!.packageName, 0
            ).versionCode
            val googleObj = if ("AnyGo".equals("AnyGo", ignoreCase = true)) obj.getJSONObject("anygo_update_info") else if (AppPrefs.isMocChannel()) obj.getJSONObject("mocpogo_update_info") else obj.getJSONObject("fonesgo_update_info");
            // For example, installed 40 and remote 42 leads to the dialog, while a remote value of
            // 40 or lower shows the already-latest toast.
            if (versionCode < googleObj.getInt("versionCode")) {
                val versionName = googleObj.getString("versionName")
                val googleReleaseNote = googleObj.getString("releaseNote")
                val updateDialog = activity.updateDialog
                // An existing dialog is shown again as it is, so it keeps the version name and
                // note from when it was first built.
                if (updateDialog != null) {
                    updateDialog.show()
                    return
                }
                UpdateDialog(
                    activity,
                    versionName,
                    googleReleaseNote,
                    AboutActivityAction(activity, 2),
                    AboutActivityAction(activity, 3)
                ).also { activity.updateDialog = it }.show()
                return
            }
            AppUtils.showToast(activity, activity.getString(R.string.already_latest_version))
        } catch (e2: Exception) {
            AppUtils.showToast(activity, activity.getString(R.string.already_latest_version))
            e2.printStackTrace()
            LogHelper.logThrowable(e2)
        }
    }

    /**
     * Mode 1. This repeats the check in checkGoogleUpdateJson but reads differently named keys and gives the
     * dialog actions 0 and 1.
     */
    private fun checkUpdateJson(data: String) {
        try {
            val versionCode: Int = AppUtils.getContext()!!.packageManager.getPackageInfo(
                AppUtils.getContext()!!.packageName, 0
            ).versionCode
            val obj = JSONObject(data)
            // The nested object is picked by channel, and only its versionCode, versionName and
            // releaseNote keys are read.
            val laiduObj = if ("AnyGo".equals("AnyGo", ignoreCase = true)) obj.getJSONObject("AnyGo") else if (AppPrefs.isMocChannel()) obj.getJSONObject("MocPOGO") else obj.getJSONObject("FonesGo");
            if (versionCode < laiduObj.getInt("versionCode")) {
                val versionName = laiduObj.getString("versionName")
                val laiduReleaseNote = laiduObj.getString("releaseNote")
                val updateDialog = activity.updateDialog
                if (updateDialog != null) {
                    updateDialog.show()
                    return
                }
                UpdateDialog(
                    activity,
                    versionName,
                    laiduReleaseNote,
                    AboutActivityAction(activity, 0),
                    AboutActivityAction(activity, 1)
                ).also { activity.updateDialog = it }.show()
                return
            }
            AppUtils.showToast(activity, activity.getString(R.string.already_latest_version))
        } catch (e2: JSONException) {
            AppUtils.showToast(activity, activity.getString(R.string.already_latest_version))
            e2.printStackTrace()
            LogHelper.log(e2.message!!)
        }
    }

    /**
     * A param whose type does not match the mode's cast throws ClassCastException, and a null
     * param throws for every mode.
     */
    override fun invoke(param: Any?) {
        when (mode) {
            0 -> invoke(param as Boolean)
            1 -> checkUpdateJson(param as String)
            2 -> showUpdateError(param as String)
            3 -> showStatusView(param as Boolean)
            4 -> invoke(param as Boolean)
            5 -> checkGoogleUpdateJson(param as String)
            else -> showGoogleUpdateError(param as String)
        }
    }
}
