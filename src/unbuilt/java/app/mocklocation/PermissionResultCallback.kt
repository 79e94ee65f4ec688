package app.mocklocation

import android.app.Activity
import app.db.PermissionRequest
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.utils.AppUtils
import permission.RequestCallback

/**
 * Outcome of the location request made by LocationPermissionActivity (kind 4): all granted closes
 * the screen with RESULT_OK; refused leaves it open with RESULT_CANCELED, or, when the system will
 * not ask again, opens the app's settings page.
 */
class PermissionResultCallback(@JvmField val activity: Activity, @JvmField val kind: Int) : RequestCallback {

    override fun onGranted(permissions: ArrayList<String>, allGranted: Boolean) {
        if (allGranted) {
            AppUtils.showToast(activity, activity.getString(2131755161))
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }

    override fun onDenied(permissions: ArrayList<String>, doNotAskAgain: Boolean) {
        if (doNotAskAgain) {
            AppUtils.showToast(activity, activity.getString(R.string.location_permission_denied_never_ask))
            PermissionRequest.launchSettings(activity, permissions)
        } else {
            AppUtils.showToast(activity, activity.getString(R.string.location_permission_denied))
            activity.setResult(Activity.RESULT_CANCELED)
        }
    }
}
