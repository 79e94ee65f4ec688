// Stands in for XXPermissions' manifest reader results (com.hjq:xxpermissions, not served here).
package permission

/** One uses-permission entry; maxSdkVersion is Int.MAX_VALUE when not limited. */
class PermissionEntry(@JvmField val name: String, @JvmField val maxSdkVersion: Int, @JvmField val usesPermissionFlags: Int)

class ActivityEntry(@JvmField val name: String, @JvmField val supportsPictureInPicture: Boolean)

class ServiceEntry(@JvmField val name: String, @JvmField val permission: String?)

class LegacyStorageInfo(@JvmField val requestLegacyExternalStorage: Boolean)

class ManifestInfo(
    @JvmField val permissionList: ArrayList<PermissionEntry>,
    @JvmField val activityList: ArrayList<ActivityEntry>,
    @JvmField val serviceList: ArrayList<ServiceEntry>,
    @JvmField val applicationEntry: LegacyStorageInfo?
)
