/*
 * Handles a tap on the overlay-permission screen. Type 0 only closes the activity. Any other type
 * asks for SYSTEM_ALERT_WINDOW through PermissionRequest, with result actions built for the same
 * activity.
 */
package app.callbacks

import android.view.View
import com.dalnetro.anygoapp.activity.AlertPermissionActivity
import app.db.PermissionRequest
import app.mocklocation.PermissionResultCallback

class AlertPermissionClickListener(@JvmField val activity: AlertPermissionActivity, @JvmField val type: Int) :
    View.OnClickListener {
  override fun onClick(view: View?) {
    val activity = this.activity
    val it = type
    if (it == 0) {
      activity.finish()
    } else {
      val granted =
          AlertPermissionResultAction(activity,
          0)
      val denied =
          AlertPermissionResultAction(activity,
          1)
      val request = PermissionRequest(activity)
      request.addPermissions("android.permission.SYSTEM_ALERT_WINDOW")
      // The callback receives action 1 before action 0, so swapping them would change which
      // AlertPermissionResultAction variant fills each slot.
      request.requestPermissions(PermissionResultCallback(activity, denied, granted, 2))
    }
  }
}
