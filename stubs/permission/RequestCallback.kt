// Stands in for XXPermissions' permission result callback (com.hjq:xxpermissions, not served here).
package permission

/** Receives the outcome of one permission request. */
interface RequestCallback {
    /** Called with the granted permissions; allGranted is true when every requested one is held. */
    fun onGranted(permissions: ArrayList<String>, allGranted: Boolean)

    /** Called with the refused permissions; doNotAskAgain is true when the system will not ask again. */
    fun onDenied(permissions: ArrayList<String>, doNotAskAgain: Boolean)
}
