/*
 * Each instance is built with the screen that asked and, where needed, Function0 callbacks;
 * onGranted or onDenied then casts screen and the actions according to kind. Kind 4 never reads
 * the actions and answers through the activity result instead.
 */
package app.mocklocation

import android.app.Activity
import app.db.PermissionRequest
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.activity.AlertPermissionActivity
import com.dalnetro.anygoapp.utils.AppUtils
import permission.RequestCallback

/**
 * Outcome of the permission screens' requests, told apart by kind: 2 the overlay screen, 4 the
 * location screen, any other the all-files screen. refusedAction runs on a refusal and
 * grantedAction on a grant (kinds 2 and 3).
 */
class PermissionResultCallback : RequestCallback {
    @JvmField
    val kind: Int
    @JvmField
    var screen: Any? = null
    @JvmField
    var refusedAction: Any? = null
    @JvmField
    var grantedAction: Any? = null

    constructor(screen: Any?, refusedAction: Any?, grantedAction: Any?, kind: Int) {
        this.kind = kind
        this.screen = screen
        this.refusedAction = refusedAction
        this.grantedAction = grantedAction
    }

    /**
     * This constructor leaves both actions null, which fits kind 4, whose branches never read
     * them.
     */
    constructor(activity: Activity, kind: Int) : this(activity, null, null, kind)

    /**
     * Nothing happens on a partial grant. Kind 2 shows its toast before running the callback in
     * grantedAction; kind 4 closes the location screen with RESULT_OK.
     */
    override fun onGranted(permissions: ArrayList<String>, allGranted: Boolean) {
        when (kind) {
            2 -> {
                if (allGranted) {
                    // Kind 2 needs screen to be an AlertPermissionActivity; any other type fails
                    // the cast.
                    val activity = screen as AlertPermissionActivity
                    val string = activity.getString(R.string.permission_granted)
                    AppUtils.showToast(activity, string)
                    (grantedAction as Function0<*>).invoke()
                }
            }
            4 -> {
                if (allGranted) {
                    val activity = screen as Activity
                    AppUtils.showToast(activity, activity.getString(R.string.permission_granted))
                    // The result is set before finish, so the caller's result callback receives
                    // RESULT_OK.
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
            }
            else -> {
                // This branch covers every kind except 2 and 4; a grant here runs grantedAction
                // without a toast.
                if (allGranted) {
                    (grantedAction as Function0<*>).invoke()
                }
            }
        }
    }

    /**
     * With doNotAskAgain the system dialog cannot be shown again, so the user is sent to settings
     * and refusedAction is not called.
     */
    override fun onDenied(permissions: ArrayList<String>, doNotAskAgain: Boolean) {
        // Unlike onGranted, every branch here acts no matter how many permissions were refused.
        when (kind) {
            2 -> {
                val activity = screen as AlertPermissionActivity
                if (doNotAskAgain) {
                    val string = activity.getString(R.string.overlay_permission_denied_never_ask)
                    AppUtils.showToast(activity, string)
                    PermissionRequest.launchSettings(activity, permissions)
                } else {
                    val string = activity.getString(R.string.overlay_permission_denied)
                    AppUtils.showToast(activity, string)
                    (refusedAction as Function0<*>).invoke()
                }
            }
            4 -> {
                val activity = screen as Activity
                if (doNotAskAgain) {
                    AppUtils.showToast(activity, activity.getString(R.string.location_permission_denied_never_ask))
                    // The location screen stays open; LocationPermissionActivity, for one, checks
                    // again in onResume when the user comes back from settings.
                    PermissionRequest.launchSettings(activity, permissions)
                } else {
                    AppUtils.showToast(activity, activity.getString(R.string.location_permission_denied))
                    // The screen is not finished, so it stays open with RESULT_CANCELED as the
                    // result it will return.
                    activity.setResult(Activity.RESULT_CANCELED)
                }
            }
            else -> {
                // This works like kind 2 but uses the file-permission texts and casts screen only
                // to Activity.
                val activity = screen as Activity
                if (doNotAskAgain) {
                    val string = activity.getString(R.string.file_permission_denied_never_ask)
                    AppUtils.showToast(activity, string)
                    PermissionRequest.launchSettings(activity, permissions)
                } else {
                    val string = activity.getString(R.string.file_permission_denied)
                    AppUtils.showToast(activity, string)
                    (refusedAction as Function0<*>).invoke()
                }
            }
        }
    }
}
