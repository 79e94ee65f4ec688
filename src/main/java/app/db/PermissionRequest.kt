/*
 * Implements several unrelated roles in one class, chosen by the constructor used and recorded in
 * kind: a permission request builder, a synchronous WalkHistory database read, a view binding
 * whose root is a LinearLayout, and an OkHttp callback for a registration request. The four
 * untyped fields store, target, helper and config are reused by every role. Each method therefore
 * casts them to the type its own role expects, without checking kind, and fails with
 * ClassCastException on an instance built for another role. For permissions, addPermissions fills
 * target before requestPermissions validates it, expands it for older Android versions and then
 * either reports a grant or starts PermissionFragment.
 */
package app.db

import permission.PermissionChecker
import permission.PermissionNames
import permission.RequestCallback
import permission.ActivityEntry
import permission.ServiceEntry
import permission.PermissionEntry
import permission.LegacyStorageInfo
import permission.SupportActivity
import permission.PermissionInterceptor

import app.util3.SystemUtils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding

import com.hjq.permissions.PermissionFragment
import com.dalnetro.anygoapp.bean.RegisterBean
import com.dalnetro.anygoapp.utils.RegisterResultTask
import com.symera.itubego.activitys.RegisterActivity
import app.callbacks.ScreenRunnable
import app.log.LogHelper

import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import app.converters.CoordinatesConverter
import app.favorites.WalkHistory
import com.dalnetro.anygoapp.db.AnyGoDataBase

import java.io.IOException
import java.lang.reflect.Field

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * The permission request builder (role 1), the Room DAO of WalkHistory (role 0) and the view
 * binding of two-button dialogs (kinds 3 and 4: target the root, store, helper and config its views) of the
 * multi-role class of the same name, whose other roles are in
 * src/unbuilt/java/app/db/PermissionRequest.kt): the
 * permissions to ask for are collected with addPermissions and asked by requestPermissions, which
 * reports to its callback. store holds the context, target the permission list, helper the
 * interceptor and config the debug flag.
 * Role 6 is the OkHttp callback of the licence verification (register screen): target holds the
 * RegisterActivity, store the e-mail, helper the licence code and config the decoded RegisterBean.
 */
class PermissionRequest : ViewBinding, Callback {

    /**
     * Fixed by the constructor; only getRoot reads it, and the other methods assume their role
     * from the objects held in the untyped fields.
     */
    @JvmField
    val kind: Int
    /**
     * Public and untyped so each constructor can put a different object here; every reader must
     * cast it back to exactly the type its constructor stored.
     */
    @JvmField
    var store: Any? = null
    /**
     * In the permission role this starts null, and requestPermissions replaces it with the shared
     * companion interceptor, so later calls on the same instance reuse that interceptor.
     */
    @JvmField
    var helper: Any? = null
    /**
     * In the permission role this is the mutable list that addPermissions appends to.
     * requestPermissions only reads a copy of it, so the names it adds itself never end up back in
     * this list.
     */
    @JvmField
    var target: Any? = null
    /**
     * In the permission role this stays null until requestPermissions stores the resolved debug
     * flag in it. A caller can preset a Boolean here to force validation on or off for this
     * instance.
     */
    @JvmField
    var config: Any? = null

    /**
     * Stores the four values exactly as given, with kind chosen by the caller. Typing target as
     * KeyEvent.Callback lets both a View (such as a LinearLayout) and an Activity be passed, since
     * both implement that interface.
     */
    constructor(target: KeyEvent.Callback?, store: Any?, helper: Any?, config: Any?, kind: Int) {
        this.kind = kind
        this.target = target
        this.store = store
        this.helper = helper
        this.config = config
    }

    /**
     * Both branches cast target to LinearLayout, so every kind returns target itself as the root,
     * and an instance whose target is anything else throws ClassCastException here.
     */
    override fun getRoot(): View {
        return when (kind) {
            3 -> target as LinearLayout
            else -> target as LinearLayout
        }
    }

    /**
     * Starts the permission role with an empty list and the caller's context. helper and config
     * stay null so that requestPermissions fills them from the companion defaults on first use.
     */
    constructor(context: Context) {
        kind = 1
        target = ArrayList<String>()
        store = context
    }

    /**
     * Sets up the WalkHistory role. target holds the database, which queryWalkHistory casts to
     * RoomDatabase, and helper holds the converter for the coordinates column. store and config
     * get adapter objects built from the same database, and RouteInsertAdapter also receives this
     * instance.
     */
    constructor(database: AnyGoDataBase) {
        kind = 0
        helper = CoordinatesConverter()
        target = database
        store = RouteInsertAdapter(this, database, 1)
        config = DeliverWalkDeleteUpdateAdapter(database, 7)
    }

    companion object {

        /**
         * Null until a requestPermissions call whose helper is null needs an interceptor; from
         * then on every such instance in the process receives this same object.
         */
        @JvmField
        var sharedPool: PermissionInterceptor? = null

        /**
         * Null until a requestPermissions call without its own config reads FLAG_DEBUGGABLE from
         * the application info. The cached result then applies for the rest of the process, so
         * debug and release behaviour cannot change at runtime.
         */
        @JvmField
        var debuggable: Boolean? = null

        /**
         * Converts the varargs into a list and asks PermissionChecker whether all of them are
         * granted. Unlike requestPermissions, this needs no activity and applies none of the
         * legacy expansions, so it checks exactly the names passed.
         */
        @JvmStatic
        fun hasPermissions(context: Context, vararg list: String): Boolean {
            val values = SupportActivity.asArrayList(*list)
            return PermissionChecker.isGranted(context, values)
        }

        /**
         * Starts the intent that SupportActivity builds for these permissions with
         * startActivityForResult. The outcome therefore comes back to the activity's
         * onActivityResult under request code 1025, which the caller must handle there.
         */
        @JvmStatic
        fun launchSettings(activity: Activity, options: ArrayList<String>) {
            val intent = SupportActivity.getPermissionIntent(activity, options)
            activity.startActivityForResult(intent, 1025)
        }
    }

    /**
     * Appends each name not already present, as judged by SupportActivity.containsPermission, so
     * repeated calls build up one list without duplicates. Passing no names leaves the list
     * unchanged. On an instance of another role the cast of target fails.
     */
    fun addPermissions(vararg permissions: String) {
        val listPermissions = SupportActivity.asArrayList(*permissions)
        if (listPermissions.isNotEmpty()) {
            for (permission in listPermissions) {
                val list = target as ArrayList<String>
                if (SupportActivity.containsPermission(list, permission)) continue
                list.add(permission)
            }
        }
    }

    /**
     * Works in three phases. First it resolves the interceptor, the debug flag and the host
     * activity. In debug mode it then checks the list against platform rules and the parsed
     * manifest, throwing on the first problem. Last, in every build, it adds fallback permissions
     * for older Android versions and either reports an immediate grant or hands over to
     * PermissionFragment. In release builds, bad input makes it return silently without ever
     * calling callback.
     */
    fun requestPermissions(callback: RequestCallback) {
        // A null store ends the request at once, and the callback is never called.
        val context = (store as Context?) ?: return

        // Without an interceptor of its own, the instance shares one process-wide PermissionInterceptor,
        // created on first use.
        if (helper == null) {
            // The shared interceptor is created once and reused, so any state it holds is shared
            // across every request that uses it.
            if (sharedPool == null) {
                sharedPool = PermissionInterceptor()
            }
            helper = sharedPool
        }
        // Assumes that a helper set in advance is a PermissionInterceptor. The copy of target
        // taken next is the list the rest of this method works on and expands.
        val interceptor = helper as PermissionInterceptor
        // Get the set of requested permissions
        val requestPermissions = ArrayList(target as ArrayList<String>)

        // A config set by the caller takes precedence. Otherwise the process-wide cached flag
        // decides, so on a release build all of the validation below is skipped.
        if (config == null) {
            if (debuggable == null) {
                debuggable = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            }
            config = debuggable
        }
        // If the debug mode is enabled, misuse is reported by exceptions
        val debugMode = config as Boolean

        // Find the activity object of the current context
        var activity: Activity? = null
        // Unwraps ContextWrapper layers until an Activity appears. For example, a
        // ContextThemeWrapper around an Activity resolves after one step. An application context,
        // or a wrapper whose base is null, ends the loop with activity still null.
        var tmpContext: Context? = context
        while (tmpContext != null) {
            if (tmpContext is Activity) {
                activity = tmpContext
                break
            } else if (tmpContext is ContextWrapper) {
                tmpContext = tmpContext.baseContext
            } else {
                break
            }
        }
        // In release builds a missing, finishing or destroyed activity, and also an empty list,
        // end the call quietly with no callback. The caller must not rely on hearing back in those
        // cases.
        if (activity == null) {
            if (debugMode) {
                // Ensure that the context is an Activity object
                throw IllegalArgumentException("The instance of the context must be an activity object")
            }
            return
        }
        if (activity.isFinishing) {
            if (debugMode) {
                // Ensure that the activity is not finishing
                throw IllegalStateException("The activity has been finishing, please manually determine the status of the activity")
            }
            return
        }
        if (activity.isDestroyed) {
            if (debugMode) {
                // Ensure that the activity is not destroyed
                throw IllegalStateException("The activity has been destroyed, please manually determine the status of the activity")
            }
            return
        }

        // Make sure that the requested permission is not empty
        if (requestPermissions.isEmpty()) {
            if (debugMode) {
                throw IllegalArgumentException("The requested permission cannot be empty")
            }
            return
        }
        // Read once for the later checks. Some checks read applicationInfo.targetSdkVersion again,
        // which returns the same value.
        val targetSdkVersion = context.applicationInfo.targetSdkVersion

        // The name check by reflection only runs on devices at API 33 or lower; on newer devices
        // any name passes this step.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU) {
            if (debugMode) {
                // Check whether the requested permission is available
                val permissionList = ArrayList<String?>()
                // Reads the value of every static String field declared on PermissionNames.
                // Non-String fields are skipped, and a field that cannot be read is only logged.
                // Each requested name must match one of those values or IllegalArgumentException
                // is thrown. If the class declares no fields at all, the whole check is skipped.
                val declaredFields: Array<Field> = PermissionNames::class.java.declaredFields
                if (declaredFields.isNotEmpty()) {
                    for (field in declaredFields) {
                        if ((String::class.java != field.type)) {
                            continue
                        }
                        try {
                            val permissionConstantValue: String? = field.get(null) as String?
                            permissionList.add(permissionConstantValue)
                        } catch (e: IllegalAccessException) {
                            e.printStackTrace()
                        }
                    }
                    for (permission in requestPermissions) {
                        if (SupportActivity.containsPermission(permissionList, permission)) {
                            continue
                        }
                        throw IllegalArgumentException("The " + permission + " is not a dangerous permission or special permission, please do not request dynamically")
                    }
                }
            }
        }

        // Check if the basic information related to permissions is complete
        if (debugMode) {
            // Parsed once and shared by the checks below. When it is null, every check that needs
            // the manifest is skipped instead of failing.
            val manifestInfo = SupportActivity.parseManifest(context)
            // Media location may only be requested together with the storage and image permissions
            // listed here. It also needs a companion read permission that depends on
            // targetSdkVersion. Example: with target 34, a list of ACCESS_MEDIA_LOCATION and
            // READ_EXTERNAL_STORAGE passes the loop, but it still throws because neither
            // READ_MEDIA_IMAGES nor MANAGE_EXTERNAL_STORAGE is present.
            if (SupportActivity.containsPermission(requestPermissions, "android.permission.ACCESS_MEDIA_LOCATION")) {

                for (permission in requestPermissions) {
                    if (SupportActivity.equalsPermission(permission, "android.permission.ACCESS_MEDIA_LOCATION")) {
                        continue
                    }
                    if (SupportActivity.equalsPermission(permission, "android.permission.READ_MEDIA_IMAGES")) {
                        continue
                    }
                    if (SupportActivity.equalsPermission(permission, "android.permission.READ_EXTERNAL_STORAGE")) {
                        continue
                    }
                    if (SupportActivity.equalsPermission(permission, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        continue
                    }
                    if (SupportActivity.equalsPermission(permission, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                        continue
                    }
                    throw IllegalArgumentException(
                        "Because it includes access media location permissions, do not apply for permissions unrelated to access media location"
                    )
                }
                //读取媒体位置敏感信息 (READ_MEDIA_IMAGES or READ_EXTERNAL_STORAGE or MANAGE_EXTERNAL_STORAGE)
                if (context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                    if (!SupportActivity.containsPermission(requestPermissions, "android.permission.READ_MEDIA_IMAGES")
                        && !SupportActivity.containsPermission(requestPermissions, "android.permission.MANAGE_EXTERNAL_STORAGE")
                    ) {
                        throw IllegalArgumentException(
                            "You must add android.permission.READ_MEDIA_IMAGES or android.permission.MANAGE_EXTERNAL_STORAGE rights to apply for android.permission.ACCESS_MEDIA_LOCATION rights"
                        )
                    }
                } else {
                    if (!SupportActivity.containsPermission(requestPermissions, "android.permission.READ_EXTERNAL_STORAGE")
                        && !SupportActivity.containsPermission(requestPermissions, "android.permission.MANAGE_EXTERNAL_STORAGE")
                    ) {
                        throw IllegalArgumentException(
                            "You must add android.permission.READ_EXTERNAL_STORAGE or android.permission.MANAGE_EXTERNAL_STORAGE rights to apply for android.permission.ACCESS_MEDIA_LOCATION rights"
                        )
                    }
                }
            }

            if (SupportActivity.containsPermission(requestPermissions, "android.permission.READ_MEDIA_IMAGES")
                || SupportActivity.containsPermission(requestPermissions, "android.permission.READ_MEDIA_VIDEO")
                || SupportActivity.containsPermission(requestPermissions, "android.permission.READ_MEDIA_AUDIO")
                || SupportActivity.containsPermission(requestPermissions, "android.permission.MANAGE_EXTERNAL_STORAGE")
                || SupportActivity.containsPermission(requestPermissions, "android.permission.READ_EXTERNAL_STORAGE")
                || SupportActivity.containsPermission(requestPermissions, "android.permission.WRITE_EXTERNAL_STORAGE")) {

                // Check if the use of irregular storage permissions exists
                if (context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.TIRAMISU) {
                    // From target 33, READ_EXTERNAL_STORAGE is rejected outright, even when newer
                    // media permissions are requested alongside it.
                    if (SupportActivity.containsPermission(requestPermissions, "android.permission.READ_EXTERNAL_STORAGE")) {
                        throw IllegalArgumentException(
                            "When targetSdkVersion >= 33 should use android.permission.READ_MEDIA_IMAGES, android.permission.READ_MEDIA_VIDEO, android.permission.READ_MEDIA_AUDIO instead of android.permission.READ_EXTERNAL_STORAGE"
                        )
                    }
                }

                // The legacy storage checks run only when neither READ_MEDIA_IMAGES nor
                // ACCESS_MEDIA_LOCATION is requested and the manifest was parsed. applicationEntry
                // supplies the requestLegacyExternalStorage attribute that these checks test.
                if (!SupportActivity.containsPermission(requestPermissions, "android.permission.READ_MEDIA_IMAGES")
                    && !SupportActivity.containsPermission(requestPermissions, "android.permission.ACCESS_MEDIA_LOCATION")
                    && manifestInfo != null) {
                    val legacyStorageInfo: LegacyStorageInfo? = manifestInfo.applicationEntry
                    if (legacyStorageInfo != null) {
                        // Whether the ScopedStorage meta-data is set to true
                        var scopedStorage: Boolean
                        try {
                            // The ScopedStorage meta-data value is converted through its string
                            // form, so it counts as true only when that string is "true", ignoring
                            // case. A missing key, missing meta-data or an unknown package all
                            // count as false.
                            val metaData = context.packageManager.getApplicationInfo(
                                context.packageName,
                                PackageManager.GET_META_DATA
                            ).metaData

                            if (metaData != null && metaData.containsKey("ScopedStorage")) {
                                scopedStorage = metaData["ScopedStorage"].toString().toBoolean()
                            } else {
                                scopedStorage = false
                            }

                        } catch (e: PackageManager.NameNotFoundException) {
                            e.printStackTrace()
                            scopedStorage = false
                        }
                        //判断 是否注册了requestLegacyExternalStorage属性
                        if (targetSdkVersion >= Build.VERSION_CODES.Q
                            && !legacyStorageInfo.requestLegacyExternalStorage
                            && (SupportActivity.containsPermission(requestPermissions, "android.permission.MANAGE_EXTERNAL_STORAGE")
                                    || !scopedStorage)
                        ) {
                            throw IllegalStateException(
                                "Please register the android:requestLegacyExternalStorage=\"true\" attribute in the AndroidManifest.xml file, otherwise it will cause incompatibility with the old version"
                            )
                        }

                        // Worked case: target 30, WRITE_EXTERNAL_STORAGE only, no ScopedStorage
                        // meta-data. With requestLegacyExternalStorage false, the earlier check
                        // throws IllegalStateException first. With it true, that check passes and
                        // this branch throws IllegalArgumentException instead. Only
                        // MANAGE_EXTERNAL_STORAGE or ScopedStorage true gets past both checks.
                        if (targetSdkVersion >= Build.VERSION_CODES.R) {
                            if (!SupportActivity.containsPermission(requestPermissions, "android.permission.MANAGE_EXTERNAL_STORAGE")
                                && !scopedStorage
                            ) {
                                throw IllegalArgumentException(
                                    "The storage permission application is abnormal. If you have adapted the scope storage, please register the <meta-data android:name=\"ScopedStorage\" android:value=\"true\" /> attribute in the AndroidManifest.xml file. If there is no adaptation scope storage, please use android.permission.MANAGE_EXTERNAL_STORAGE to apply for permission"
                                )
                            }
                        }
                    }
                }

            }

            // Background body sensors also needs BODY_SENSORS. It cannot be combined with
            // background location or media location; either of those in the list throws.
            if (SupportActivity.containsPermission(requestPermissions, "android.permission.BODY_SENSORS_BACKGROUND")) {
                if (SupportActivity.containsPermission(requestPermissions, "android.permission.BODY_SENSORS_BACKGROUND")
                    && !SupportActivity.containsPermission(requestPermissions, "android.permission.BODY_SENSORS")
                ) {
                    throw IllegalArgumentException(
                        "Applying for background sensor permissions must contain android.permission.BODY_SENSORS"
                    )
                }
                for (permission in requestPermissions) {
                    if (SupportActivity.equalsPermission(permission, "android.permission.ACCESS_BACKGROUND_LOCATION")) {
                        throw IllegalArgumentException(
                            "Applying for permissions android.permission.BODY_SENSORS_BACKGROUND and android.permission.ACCESS_BACKGROUND_LOCATION at the same time is not supported"
                        )
                    }
                    if (SupportActivity.equalsPermission(permission, "android.permission.ACCESS_MEDIA_LOCATION")) {
                        throw IllegalArgumentException(
                            "Applying for permissions android.permission.BODY_SENSORS_BACKGROUND and android.permission.ACCESS_MEDIA_LOCATION at the same time is not supported"
                        )
                    }
                }
            }

            // Check whether the content of the background positioning permission is legal
            if (SupportActivity.containsPermission(requestPermissions, "android.permission.ACCESS_BACKGROUND_LOCATION")) {
                // The foreground test fails only when COARSE is present without FINE. Background
                // location alone, with neither foreground permission, passes that test. Only the
                // three location permissions may then appear together.
                if (SupportActivity.containsPermission(requestPermissions, "android.permission.ACCESS_COARSE_LOCATION")
                    && !SupportActivity.containsPermission(requestPermissions, "android.permission.ACCESS_FINE_LOCATION")
                ) {
                    throw IllegalArgumentException(
                        "Applying for background positioning permissions must include android.permission.ACCESS_FINE_LOCATION"
                    )
                }
                for (permission in requestPermissions) {
                    if (SupportActivity.equalsPermission(permission, "android.permission.ACCESS_FINE_LOCATION")) {
                        continue
                    }
                    if (SupportActivity.equalsPermission(permission, "android.permission.ACCESS_COARSE_LOCATION")) {
                        continue
                    }
                    if (SupportActivity.equalsPermission(permission, "android.permission.ACCESS_BACKGROUND_LOCATION")) {
                        continue
                    }
                    throw IllegalArgumentException(
                        "Because it includes background location permissions, do not apply for permissions unrelated to location"
                    )
                }
            }
            // Check whether the content registered in the picture-in-picture mode is legal
            if (SupportActivity.containsPermission(requestPermissions, "android.permission.PICTURE_IN_PICTURE")) {
                // Passes if any declared activity sets supportsPictureInPicture. The error message
                // suggests the current activity's class name with its package name removed.
                if (manifestInfo != null) {
                    val activityInfoList: ArrayList<ActivityEntry> = manifestInfo.activityList
                    var findActivity = false
                    for (activityInfo in activityInfoList) {
                        if (activityInfo.supportsPictureInPicture) {
                            findActivity = true
                            break
                        }
                    }
                    if (!findActivity) {
                        throw IllegalArgumentException(
                            "No activity registered supportsPictureInPicture attribute, please register \n<activity android:name=\"" + activity.javaClass.name.replace(activity.packageName, "") + "\" android:supportsPictureInPicture=\"true\" > in AndroidManifest.xml"
                        )
                    }
                }
            }
            // Check whether the content of the notification listener service is legal
            if (SupportActivity.containsPermission(requestPermissions, "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")) {
                // Passes if any declared service carries that permission attribute; the service's
                // class does not matter.
                if (manifestInfo != null) {
                    val serviceInfoList: ArrayList<ServiceEntry> = manifestInfo.serviceList
                    var findService = false
                    for (serviceInfo in serviceInfoList) {
                        if (TextUtils.equals(serviceInfo.permission, "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")) {
                            findService = true
                            break
                        }
                    }
                    if (!findService) {
                        throw IllegalArgumentException(
                            "No service registered permission attribute, please register <service android:permission=\"android.permission.BIND_NOTIFICATION_LISTENER_SERVICE\" > in AndroidManifest.xml"
                        )
                    }
                }
            }
            // Check whether the scanning permission for Bluetooth and WiFi conforms to specifications
            if (SupportActivity.containsPermission(requestPermissions, "android.permission.BLUETOOTH_SCAN")
                || SupportActivity.containsPermission(requestPermissions, "android.permission.NEARBY_WIFI_DEVICES")
            ) {
                // Applies only when fine location is not requested. Each manifest entry for
                // BLUETOOTH_SCAN or NEARBY_WIFI_DEVICES must then carry the flag, and the first
                // entry without it throws. The message echoes maxSdkVersion only when it differs
                // from Int.MAX_VALUE.
                if (!SupportActivity.containsPermission(requestPermissions, "android.permission.ACCESS_FINE_LOCATION")) {
                    if (manifestInfo != null) {
                        val permissionInfoList: ArrayList<PermissionEntry> = manifestInfo.permissionList
                        for (permissionInfo in permissionInfoList) {
                            // 0x10000 is the usesPermissionFlags="neverForLocation" flag
                            if (!SupportActivity.equalsPermission(permissionInfo.name, "android.permission.BLUETOOTH_SCAN")
                                && !SupportActivity.equalsPermission(permissionInfo.name, "android.permission.NEARBY_WIFI_DEVICES")
                                || (permissionInfo.usesPermissionFlags and 0x10000) != 0
                            ) {
                                continue
                            }
                            var maxSdkVersionAttr = ""
                            if (permissionInfo.maxSdkVersion != Int.MAX_VALUE) {
                                maxSdkVersionAttr = "android:maxSdkVersion=\"" + permissionInfo.maxSdkVersion + "\" "
                            }
                            StringBuilder().apply {
                                append("If your app doesn't use ")
                                append(permissionInfo.name)
                                append(" to get physical location, please change the <uses-permission android:name=\"")
                                append(permissionInfo.name)
                                append("\" ")
                                append(maxSdkVersionAttr)
                                append("/> node in the manifest file to <uses-permission android:name=\"")
                                append(permissionInfo.name)
                                append("\" android:usesPermissionFlags=\"neverForLocation\" ")
                                append(maxSdkVersionAttr)
                                append("/> node, if your app need use ")
                                append(permissionInfo.name)
                                append(" to get physical location, also need to add android.permission.ACCESS_FINE_LOCATION permissions")
                            }.also {
                                throw IllegalArgumentException(it.toString())
                            }
                        }
                    }
                }
            }

            // Determine the lowest targetSdkVersion the requested permissions need
            val minTargetSdkVersion: Int = when {
                // Check whether the version of the notification bar permission is correct
                SupportActivity.containsPermission(requestPermissions, "android.permission.POST_NOTIFICATIONS")
                // Check whether the WiFi scanning authentication is correct
                        || SupportActivity.containsPermission(requestPermissions, "android.permission.NEARBY_WIFI_DEVICES")
                // Check whether the background sensor permission requirements are correct
                        || SupportActivity.containsPermission(requestPermissions, "android.permission.BODY_SENSORS_BACKGROUND")
                // Check whether the media permission requirements are correct
                        || SupportActivity.containsPermission(requestPermissions, "android.permission.READ_MEDIA_IMAGES")
                        || SupportActivity.containsPermission(requestPermissions, "android.permission.READ_MEDIA_VIDEO")
                        || SupportActivity.containsPermission(requestPermissions, "android.permission.READ_MEDIA_AUDIO") -> Build.VERSION_CODES.TIRAMISU
                // Check whether the access permission requirements of Bluetooth are correct
                SupportActivity.containsPermission(requestPermissions, "android.permission.BLUETOOTH_SCAN")
                        || SupportActivity.containsPermission(requestPermissions, "android.permission.BLUETOOTH_CONNECT")
                        || SupportActivity.containsPermission(requestPermissions, "android.permission.BLUETOOTH_ADVERTISE")
                // Check whether to specify an accurate alarm clock permission
                        || SupportActivity.containsPermission(requestPermissions, "android.permission.SCHEDULE_EXACT_ALARM") -> Build.VERSION_CODES.S
                // Check whether the external storage management permission is correct
                SupportActivity.containsPermission(requestPermissions, "android.permission.MANAGE_EXTERNAL_STORAGE") -> Build.VERSION_CODES.R
                // Check whether the use of background positioning permissions is correct
                SupportActivity.containsPermission(requestPermissions, "android.permission.ACCESS_BACKGROUND_LOCATION")
                // Check whether the use of activity recognition permission is correct
                        || SupportActivity.containsPermission(requestPermissions, "android.permission.ACTIVITY_RECOGNITION")
                // Check whether the access media location permissions are correct
                        || SupportActivity.containsPermission(requestPermissions, "android.permission.ACCESS_MEDIA_LOCATION") -> Build.VERSION_CODES.Q
                // Check whether the register handover call permission is correct
                SupportActivity.containsPermission(requestPermissions, "android.permission.ACCEPT_HANDOVER") -> Build.VERSION_CODES.P
                // Check whether the application installation permissions are correct
                SupportActivity.containsPermission(requestPermissions, "android.permission.REQUEST_INSTALL_PACKAGES")
                // Check whether the answer phone call permission is correct
                        || SupportActivity.containsPermission(requestPermissions, "android.permission.ANSWER_PHONE_CALLS")
                // Check whether the access phone number permission is correct
                        || SupportActivity.containsPermission(requestPermissions, "android.permission.READ_PHONE_NUMBERS")
                // Check whether the picture-in-picture permission requirements are correct
                        || SupportActivity.containsPermission(requestPermissions, "android.permission.PICTURE_IN_PICTURE") -> Build.VERSION_CODES.O
                else -> Build.VERSION_CODES.M
            }

            // The when above takes its first matching branch, ordered from the newest API level
            // down, so the result is the highest level any requested permission needs. Example:
            // POST_NOTIFICATIONS together with ACCEPT_HANDOVER yields TIRAMISU (33), so an app
            // targeting 31 throws here.
            if (targetSdkVersion < minTargetSdkVersion) {
                throw RuntimeException("The targetSdkVersion SDK must be $minTargetSdkVersion or more, if you do not want to upgrade targetSdkVersion, please apply with the old permissions")
            }

            if (manifestInfo != null) {

                // Check whether the permission registration in the manifest file is correct
                val checkPermissionInfoList: ArrayList<PermissionEntry> = manifestInfo.permissionList
                // A manifest that declares no permissions at all fails at once, before any
                // per-name check.
                if (checkPermissionInfoList.isEmpty()) {
                    throw IllegalStateException("No permissions are registered in the AndroidManifest.xml file")
                }

                // Every requested name except the four skipped below is first checked with
                // Int.MAX_VALUE as the level argument. Fallback names are then checked only when
                // minSdkVersion is below the level that introduced the newer permission. Example:
                // minSdkVersion 26 with BLUETOOTH_CONNECT also checks BLUETOOTH with level R,
                // while minSdkVersion 31 checks nothing extra.
                val minSdkVersion = context.applicationInfo.minSdkVersion
                for (permission in requestPermissions) {
                    if (SupportActivity.equalsPermission(permission, "android.permission.NOTIFICATION_SERVICE")) {
                        continue
                    }
                    if (SupportActivity.equalsPermission(permission, "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")) {
                        continue
                    }
                    if (SupportActivity.equalsPermission(permission, "android.permission.BIND_VPN_SERVICE")) {
                        continue
                    }
                    if (SupportActivity.equalsPermission(permission, "android.permission.PICTURE_IN_PICTURE")) {
                        continue
                    }

                    // Check whether the permissions have been registered in the manifest
                    PermissionChecker.checkManifestPermission(permission, Int.MAX_VALUE, checkPermissionInfoList)

                    // Background body sensors also needs BODY_SENSORS itself declared. The
                    // continue skips the version-based fallbacks, none of which apply to it.
                    if (SupportActivity.equalsPermission(permission, "android.permission.BODY_SENSORS_BACKGROUND")) {
                        PermissionChecker.checkManifestPermission("android.permission.BODY_SENSORS", Int.MAX_VALUE, checkPermissionInfoList)
                        continue
                    }

                    // Check whether the background positioning permission is registered
                    if (SupportActivity.equalsPermission(permission, "android.permission.ACCESS_BACKGROUND_LOCATION")) {
                        // From target 31, both fine and coarse location are checked, fine with
                        // level R; below target 31 only fine location is checked.
                        if (context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.S) {
                            PermissionChecker.checkManifestPermission("android.permission.ACCESS_FINE_LOCATION", Build.VERSION_CODES.R, checkPermissionInfoList)
                            PermissionChecker.checkManifestPermission("android.permission.ACCESS_COARSE_LOCATION", Int.MAX_VALUE, checkPermissionInfoList)
                        } else {
                            PermissionChecker.checkManifestPermission("android.permission.ACCESS_FINE_LOCATION", Int.MAX_VALUE, checkPermissionInfoList)
                        }
                        continue
                    }

                    // Check whether the new permission group of Android 13 has been registered
                    if (minSdkVersion < Build.VERSION_CODES.TIRAMISU) {
                        if (SupportActivity.equalsPermission(permission, "android.permission.READ_MEDIA_IMAGES") ||
                            SupportActivity.equalsPermission(permission, "android.permission.READ_MEDIA_VIDEO") ||
                            SupportActivity.equalsPermission(permission, "android.permission.READ_MEDIA_AUDIO")) {
                            PermissionChecker.checkManifestPermission("android.permission.READ_EXTERNAL_STORAGE", Build.VERSION_CODES.S_V2, checkPermissionInfoList)
                            continue
                        } else if (SupportActivity.equalsPermission(permission, "android.permission.NEARBY_WIFI_DEVICES")) {
                            PermissionChecker.checkManifestPermission("android.permission.ACCESS_FINE_LOCATION", Build.VERSION_CODES.S_V2, checkPermissionInfoList)
                            continue
                        }
                    }

                    // Check whether the new permission group of Android 12 has been registered
                    if (minSdkVersion < Build.VERSION_CODES.S) {
                        if (SupportActivity.equalsPermission(permission, "android.permission.BLUETOOTH_SCAN")) {
                            PermissionChecker.checkManifestPermission("android.permission.BLUETOOTH_ADMIN", Build.VERSION_CODES.R, checkPermissionInfoList)
                            PermissionChecker.checkManifestPermission("android.permission.ACCESS_FINE_LOCATION", Build.VERSION_CODES.R, checkPermissionInfoList)
                            continue
                        } else if (SupportActivity.equalsPermission(permission, "android.permission.BLUETOOTH_CONNECT")) {
                            PermissionChecker.checkManifestPermission("android.permission.BLUETOOTH", Build.VERSION_CODES.R, checkPermissionInfoList)
                            continue
                        } else if (SupportActivity.equalsPermission(permission, "android.permission.BLUETOOTH_ADVERTISE")) {
                            PermissionChecker.checkManifestPermission("android.permission.BLUETOOTH_ADMIN", Build.VERSION_CODES.R, checkPermissionInfoList)
                            continue
                        }
                    }

                    // Check if the new permission group of Android 11 has been registered
                    if (minSdkVersion < Build.VERSION_CODES.R) {
                        if (SupportActivity.equalsPermission(permission, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                            PermissionChecker.checkManifestPermission("android.permission.READ_EXTERNAL_STORAGE", Build.VERSION_CODES.Q, checkPermissionInfoList)
                            PermissionChecker.checkManifestPermission("android.permission.WRITE_EXTERNAL_STORAGE", Build.VERSION_CODES.Q, checkPermissionInfoList)
                            continue
                        }
                    }

                    // Check if the new permission group of Android 8.0 has been registered
                    if (minSdkVersion < Build.VERSION_CODES.O) {
                        if (SupportActivity.equalsPermission(permission, "android.permission.READ_PHONE_NUMBERS")) {
                            PermissionChecker.checkManifestPermission("android.permission.READ_PHONE_STATE", Build.VERSION_CODES.N_MR1, checkPermissionInfoList)
                            continue
                        }
                    }

                    // This check ignores minSdkVersion. The name itself was already checked above,
                    // and QUERY_ALL_PACKAGES must be declared as well.
                    if (SupportActivity.equalsPermission(permission, "com.android.permission.GET_INSTALLED_APPS")) {
                        PermissionChecker.checkManifestPermission("android.permission.QUERY_ALL_PACKAGES", Int.MAX_VALUE, checkPermissionInfoList)
                        continue
                    }
                }
            }
        }

        // From here on, changes happen in every build, not only debug, and they touch only the
        // local copy. Before Android 13, the newer notification, nearby Wi-Fi and media
        // permissions are paired with their older counterparts, and each counterpart is added at
        // most once.
        if (!SystemUtils.isAndroid13OrLater()) {

            // 如果当前申请的权限是 Android 13 之前的版本, 是不能申请 POST_NOTIFICATIONS 权限的, 而应该是 NOTIFICATION_SERVICE 权限
            if (SupportActivity.containsPermission(requestPermissions, "android.permission.POST_NOTIFICATIONS")
                && !SupportActivity.containsPermission(requestPermissions, "android.permission.NOTIFICATION_SERVICE")
            ) {
                requestPermissions.add("android.permission.NOTIFICATION_SERVICE")
            }

            if (SupportActivity.containsPermission(requestPermissions, "android.permission.NEARBY_WIFI_DEVICES")) {
                if (!SupportActivity.containsPermission(requestPermissions, "android.permission.ACCESS_FINE_LOCATION")) {
                    requestPermissions.add("android.permission.ACCESS_FINE_LOCATION")
                }
            }

            // Get the permission to fill in the read external storage to the queue
            if (SupportActivity.containsPermission(requestPermissions, "android.permission.READ_MEDIA_IMAGES")
                || SupportActivity.containsPermission(requestPermissions, "android.permission.READ_MEDIA_VIDEO")
                || SupportActivity.containsPermission(requestPermissions, "android.permission.READ_MEDIA_AUDIO")
            ) {
                if (!SupportActivity.containsPermission(requestPermissions, "android.permission.READ_EXTERNAL_STORAGE")) {
                    requestPermissions.add("android.permission.READ_EXTERNAL_STORAGE")
                }
            }
        }

        // Before Android 12, Bluetooth scanning also needs fine location, which is added unless
        // already present.
        if (!SystemUtils.isAndroid12OrLater()
            && SupportActivity.containsPermission(requestPermissions, "android.permission.BLUETOOTH_SCAN")
            && !SupportActivity.containsPermission(requestPermissions, "android.permission.ACCESS_FINE_LOCATION")
        ) {
            requestPermissions.add("android.permission.ACCESS_FINE_LOCATION")
        }


        // This throw is not guarded by debugMode, so it also fires in release builds. Because it
        // rules out read and write storage in the list, the two adds below can never create
        // duplicates.
        if (SupportActivity.containsPermission(requestPermissions, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            if (SupportActivity.containsPermission(requestPermissions, "android.permission.READ_EXTERNAL_STORAGE")
                || SupportActivity.containsPermission(requestPermissions, "android.permission.WRITE_EXTERNAL_STORAGE")
            ) {
                throw IllegalArgumentException("If you have applied for MANAGE_EXTERNAL_STORAGE permissions, do not apply for the READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE permissions")
            }

            if (!SystemUtils.isAndroid11OrLater()) {
                // Below Android 11, request the read and write storage permissions instead
                requestPermissions.add("android.permission.READ_EXTERNAL_STORAGE")
                requestPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE")
            }
        }

        if (!SystemUtils.isAndroid10OrLater()
            && SupportActivity.containsPermission(requestPermissions, "android.permission.ACTIVITY_RECOGNITION")
            && !SupportActivity.containsPermission(requestPermissions, "android.permission.BODY_SENSORS")
        ) {
            // If it is lower than Android 10, handle the adaptation of activity recognition permissions
            requestPermissions.add("android.permission.BODY_SENSORS")
        }


        if (!SystemUtils.isAndroidOreoOrLater()
            && SupportActivity.containsPermission(requestPermissions, "android.permission.READ_PHONE_NUMBERS")
            && !SupportActivity.containsPermission(requestPermissions, "android.permission.READ_PHONE_STATE")
        ) {
            // If it is lower than Android 8.0, handle the adaptation of the access phone number permission
            requestPermissions.add("android.permission.READ_PHONE_STATE")
        }

        // If every name in the expanded list is already granted, the callback receives that list
        // with true and no UI appears. Otherwise PermissionFragment gets a fresh copy of the list,
        // the interceptor and the callback, and handles the rest of the request.
        if (PermissionChecker.isGranted(context, requestPermissions)) {
            // All requested permissions are already granted
            callback.onGranted(requestPermissions, true)
        } else {
            // Request the missing permissions through PermissionFragment
            PermissionFragment.a(activity, ArrayList(requestPermissions), interceptor, callback)
        }

    }

    /**
     * Runs synchronously on the calling thread after asserting it is not inside a suspending Room
     * transaction. Rows come back newest date first, and rows whose coordinates text is 1048576
     * characters or longer are left out. An empty table gives an empty list.
     */
    fun queryWalkHistory(): ArrayList<WalkHistory> {
        val _statement = RoomSQLiteQuery.acquire("select * from WalkHistory WHERE LENGTH(coordinates) < 1048576 order by date desc", 0)
        val __db = target as RoomDatabase
        __db.assertNotSuspendingTransaction()
        // The false flag tells Room not to copy the cursor into memory first, and null means no
        // cancellation signal is passed.
        val _cursor = query(__db, _statement, false, null)
        try {
            // Column positions are looked up once by name so the loop can read by index. A missing
            // column throws IllegalArgumentException before any row is read.
            val _cursorIndexOfName = getColumnIndexOrThrow(_cursor, "name")
            val _cursorIndexOfMode = getColumnIndexOrThrow(_cursor, "mode")
            val _cursorIndexOfCoordinates = getColumnIndexOrThrow(_cursor, "coordinates")
            val _cursorIndexOfDistance = getColumnIndexOrThrow(_cursor, "distance")
            val _cursorIndexOfAddress = getColumnIndexOrThrow(_cursor, "address")
            val _cursorIndexOfDate = getColumnIndexOrThrow(_cursor, "date")
            val _cursorIndexOfId = getColumnIndexOrThrow(_cursor, "id")
            // Sized to the row count up front, so adding rows never triggers a resize.
            val _result = ArrayList<WalkHistory>(_cursor.getCount())
            while (_cursor.moveToNext()) {
                val _item: WalkHistory
                val _tmpName: String?
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName)
                }
                val _tmpMode: String?
                if (_cursor.isNull(_cursorIndexOfMode)) {
                    _tmpMode = null
                } else {
                    _tmpMode = _cursor.getString(_cursorIndexOfMode)
                }
                val _tmpCoordinates: String?
                if (_cursor.isNull(_cursorIndexOfCoordinates)) {
                    _tmpCoordinates = null
                } else {
                    _tmpCoordinates = _cursor.getString(_cursorIndexOfCoordinates)
                }
                // The coordinates text is passed to the converter even when it is null; how null
                // is turned into a list is up to CoordinatesConverter.
                val _tmpCoordinateList = (helper as CoordinatesConverter).fromJsonList(_tmpCoordinates)
                val _tmpDistance: String?
                if (_cursor.isNull(_cursorIndexOfDistance)) {
                    _tmpDistance = null
                } else {
                    _tmpDistance = _cursor.getString(_cursorIndexOfDistance)
                }
                val _tmpAddress: String?
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress)
                }
                val _tmpDate: String?
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _tmpDate = null
                } else {
                    _tmpDate = _cursor.getString(_cursorIndexOfDate)
                }
                val _tmpId: Long = _cursor.getLong(_cursorIndexOfId)
                // Every text column except coordinates is forced non-null. A NULL name, mode,
                // distance, address or date therefore throws NullPointerException partway through,
                // discarding the rows read so far.
                _item = WalkHistory(_tmpId,_tmpName!!,_tmpMode!!,_tmpDistance!!,_tmpAddress!!,_tmpDate!!,_tmpCoordinateList)
                _result.add(_item)
            }
            return _result
        } finally {
            // Runs on both normal return and exceptions, so the cursor is always closed and the
            // statement is returned to Room's pool.
            _cursor.close()
            _statement.release()
        }
    }

    /**
     * OkHttp calls this on a background thread, so the UI step is posted with runOnUiThread. If
     * the register screen is already destroyed, the failure is dropped.
     */
    override fun onFailure(call: Call, e: IOException) {
        var cx = (target as RegisterActivity)
        if (cx.isDestroyed) return
        cx.runOnUiThread(ScreenRunnable(cx, 8))
    }

    /**
     * Skips all work if the screen is already destroyed. Otherwise it reads and logs the body,
     * then posts RegisterResultTask to the UI thread with the strings held in store and helper,
     * the RegisterBean in config and this callback object. A missing body is passed on as an empty
     * string.
     */
    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        var cx = (target as RegisterActivity)
        if (cx.isDestroyed) return
        // string() reads the whole body into memory and closes it, so the body can only be read
        // once; body holds the text for both the log and the task.
        var body:String? = response.body?.string()
        LogHelper.log(body)
        cx.runOnUiThread(
            RegisterResultTask(
                cx,
                body ?: "",
                (store as String),
                (helper as String),
                (config as RegisterBean),
                this
            )
        )
    }
}
