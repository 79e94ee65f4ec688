/*
 * Handles clicks on FilePermissionActivity's buttons, with behaviour chosen by mode. Mode 0 closes
 * the activity. Any other mode requests the manage-external-storage permission, passing two
 * FilePermissionResultLambda instances, built with 1 and 0, plus the value 3 to
 * PermissionResultCallback.
 */
package app.callbacks

import android.Manifest
import android.view.View
import app.db.PermissionRequest
import app.mocklocation.PermissionResultCallback
import com.dalnetro.anygoapp.activity.FilePermissionActivity

/**
 * [View.OnClickListener] for [FilePermissionActivity]'s buttons.
 */
class FilePermissionClickListener(
    val activity: FilePermissionActivity,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> activity.finish()
            else -> {
                PermissionRequest(activity).apply {
                    // Only this one permission is added, so the request covers nothing else.
                    addPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                    requestPermissions(PermissionResultCallback(
                        activity,
                        FilePermissionResultLambda(activity, 1),
                        FilePermissionResultLambda(activity, 0),
                        3
                    ))
                }
            }
        }
    }
}
