// Stands in for XXPermissions' default request interceptor (com.hjq:xxpermissions, not served
// here): hands the outcome of a request to its callback.
package permission

import android.app.Activity

open class PermissionInterceptor {

    open fun grantedPermissions(activity: Activity, granted: ArrayList<String>, allGranted: Boolean, callback: RequestCallback?) {
        callback?.onGranted(granted, allGranted)
    }

    open fun deniedPermissions(activity: Activity, denied: ArrayList<String>, doNotAskAgain: Boolean, callback: RequestCallback?) {
        callback?.onDenied(denied, doNotAskAgain)
    }
}
