// Stands in for XXPermissions' PermissionFragment (com.hjq:xxpermissions, not served here): runs one
// permission request for an activity and reports the outcome through the interceptor.
package com.hjq.permissions

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import permission.PermissionChecker
import permission.PermissionInterceptor
import permission.RequestCallback
import permission.SupportActivity
import java.util.concurrent.atomic.AtomicInteger

object PermissionFragment {

    private val nextKey = AtomicInteger()

    /**
     * Special permissions (overlay, all-files) are asked one at a time on their settings pages and
     * checked again on return; the runtime ones go to the system dialog together. Granted ones go
     * to onGranted (allGranted when nothing is missing), refused ones to onDenied, with
     * doNotAskAgain when the system no longer shows its dialog for one of them.
     */
    @JvmStatic
    fun a(activity: Activity, permissions: ArrayList<String>, interceptor: PermissionInterceptor, callback: RequestCallback?) {
        val special = permissions.filter { PermissionChecker.isSpecial(it) && !PermissionChecker.isGranted(activity, it) }
        val runtime = permissions.filter { !PermissionChecker.isSpecial(it) && !PermissionChecker.isGranted(activity, it) }
        val registry = (activity as? ComponentActivity)?.activityResultRegistry
        // The library adds a fragment to the activity and so reports back for any activity; here
        // only a ComponentActivity's result registry brings a result back.
        if (registry == null) {
            // Without a result registry the system dialog is shown but nothing reports back.
            if (runtime.isNotEmpty()) ActivityCompat.requestPermissions(activity, runtime.toTypedArray(), 1024)
            return
        }
        val finish = {
            val granted = ArrayList(permissions.filter { PermissionChecker.isGranted(activity, it) })
            val denied = ArrayList(permissions.filter { it !in granted })
            if (denied.isEmpty()) {
                interceptor.grantedPermissions(activity, granted, true, callback)
            } else {
                val doNotAskAgain = denied.any {
                    !PermissionChecker.isSpecial(it) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
                }
                interceptor.deniedPermissions(activity, denied, doNotAskAgain, callback)
                if (granted.isNotEmpty()) interceptor.grantedPermissions(activity, granted, false, callback)
            }
        }
        val askRuntime = {
            if (runtime.isEmpty()) {
                finish()
            } else {
                val key = "permission_request#" + nextKey.incrementAndGet()
                lateinit var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>
                launcher = registry.register(key, ActivityResultContracts.RequestMultiplePermissions()) {
                    launcher.unregister()
                    finish()
                }
                launcher.launch(runtime.toTypedArray())
            }
        }
        askSpecial(activity, registry, special, 0, askRuntime)
    }

    private fun askSpecial(
        activity: Activity,
        registry: androidx.activity.result.ActivityResultRegistry,
        special: List<String>,
        index: Int,
        then: () -> Unit
    ) {
        val intent = special.getOrNull(index)?.let { SupportActivity.getSpecialPermissionIntent(activity, it) }
        if (intent == null) {
            if (index >= special.size) then() else askSpecial(activity, registry, special, index + 1, then)
            return
        }
        val key = "permission_settings#" + nextKey.incrementAndGet()
        lateinit var launcher: androidx.activity.result.ActivityResultLauncher<android.content.Intent>
        launcher = registry.register(key, ActivityResultContracts.StartActivityForResult()) {
            launcher.unregister()
            askSpecial(activity, registry, special, index + 1, then)
        }
        launcher.launch(intent)
    }
}
