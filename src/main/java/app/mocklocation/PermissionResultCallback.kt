package app.mocklocation

import android.app.Activity
import android.content.Context
import app.db.PermissionRequest
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.activity.AlertPermissionActivity
import com.dalnetro.anygoapp.activity.FilePermissionActivity
import com.dalnetro.anygoapp.utils.AppUtils
import permission.RequestCallback

/**
 * Outcome of the permission screens' requests, told apart by kind (moved here from the permission
 * callback roles of app.db.TaskHolder): 2 the overlay screen, 4 the location screen, any other the
 * all-files screen. first is the screen, second runs on a refusal and third on a grant (kinds 2
 * and 3).
 */
class PermissionResultCallback : RequestCallback {
    @JvmField
    val kind: Int
    @JvmField
    var first: Any? = null
    @JvmField
    var second: Any? = null
    @JvmField
    var third: Any? = null

    constructor(first: Any?, second: Any?, third: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

    constructor(activity: Activity, kind: Int) : this(activity, null, null, kind)

    /**
     * Nothing happens on a partial grant. Kind 2 shows its toast before running the callback in
     * third; kind 4 closes the location screen with RESULT_OK.
     */
    override fun onGranted(permissions: ArrayList<String>, allGranted: Boolean) {
        when (kind) {
            2 -> {
                if (allGranted) {
                    val activity: Context = first as AlertPermissionActivity
                    val string = activity.getString(2131755161)
                    AppUtils.showToast(activity, string)
                    (third as Function0<*>).invoke()
                }
            }
            4 -> {
                if (allGranted) {
                    val activity = first as Activity
                    AppUtils.showToast(activity, activity.getString(2131755161))
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
            }
            else -> {
                if (allGranted) {
                    (third as Function0<*>).invoke()
                }
            }
        }
    }

    /**
     * With doNotAskAgain the system dialog cannot be shown again, so the user is sent to settings
     * and second is not called.
     */
    override fun onDenied(permissions: ArrayList<String>, doNotAskAgain: Boolean) {
        when (kind) {
            2 -> {
                val activity = first as AlertPermissionActivity
                if (doNotAskAgain) {
                    val string = activity.getString(2131755303)
                    AppUtils.showToast(activity, string)
                    PermissionRequest.launchSettings(activity, permissions)
                } else {
                    val string = activity.getString(2131755304)
                    AppUtils.showToast(activity, string)
                    (second as Function0<*>).invoke()
                }
            }
            4 -> {
                val activity = first as Activity
                if (doNotAskAgain) {
                    AppUtils.showToast(activity, activity.getString(R.string.location_permission_denied_never_ask))
                    PermissionRequest.launchSettings(activity, permissions)
                } else {
                    AppUtils.showToast(activity, activity.getString(R.string.location_permission_denied))
                    activity.setResult(Activity.RESULT_CANCELED)
                }
            }
            else -> {
                val activity = first as Activity
                if (doNotAskAgain) {
                    val string = activity.getString(2131755310)
                    AppUtils.showToast(activity, string)
                    PermissionRequest.launchSettings(activity, permissions)
                } else {
                    val string = activity.getString(2131755311)
                    AppUtils.showToast(activity, string)
                    (second as Function0<*>).invoke()
                }
            }
        }
    }
}
