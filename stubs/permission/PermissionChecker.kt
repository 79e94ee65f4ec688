// Stands in for XXPermissions' granted checks and manifest check (com.hjq:xxpermissions, not served here).
package permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.app.AppOpsManager
import android.os.Process
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

object PermissionChecker {

    /** The two special permissions, granted through their own system settings pages. */
    @JvmStatic
    fun isSpecial(permission: String): Boolean =
        permission == Manifest.permission.SYSTEM_ALERT_WINDOW ||
            permission == Manifest.permission.MANAGE_EXTERNAL_STORAGE ||
            permission == "android.permission.NOTIFICATION_SERVICE"

    @JvmStatic
    fun isGranted(context: Context, permissions: List<String>): Boolean =
        permissions.all { isGranted(context, it) }

    @JvmStatic
    fun isGranted(context: Context, permission: String): Boolean = when (permission) {
        Manifest.permission.SYSTEM_ALERT_WINDOW -> Settings.canDrawOverlays(context)
        Manifest.permission.MANAGE_EXTERNAL_STORAGE ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) isAllFilesAccessAllowed(context)
            else isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        "android.permission.NOTIFICATION_SERVICE" -> NotificationManagerCompat.from(context).areNotificationsEnabled()
        else -> ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /** The all-files app-op of this app: allowed, or left at its default with the permission granted. */
    private fun isAllFilesAccessAllowed(context: Context): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        return when (appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), context.packageName)) {
            AppOpsManager.MODE_ALLOWED -> true
            AppOpsManager.MODE_DEFAULT -> ContextCompat.checkSelfPermission(context, Manifest.permission.MANAGE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED
            else -> false
        }
    }

    /**
     * Throws when permission is not among the manifest's uses-permission entries, or when its
     * entry stops (maxSdkVersion) below the given version.
     */
    @JvmStatic
    fun checkManifestPermission(permission: String, maxSdkVersion: Int, entries: List<PermissionEntry>) {
        val entry = entries.firstOrNull { it.name == permission }
            ?: throw IllegalStateException(
                "Please register permissions in the AndroidManifest.xml file <uses-permission android:name=\"$permission\" />"
            )
        if (entry.maxSdkVersion < maxSdkVersion) {
            throw IllegalArgumentException(
                "The AndroidManifest.xml file <uses-permission android:name=\"$permission\" android:maxSdkVersion=\"${entry.maxSdkVersion}\" /> does not meet the requirements, the minimum value of maxSdkVersion is $maxSdkVersion"
            )
        }
    }
}
