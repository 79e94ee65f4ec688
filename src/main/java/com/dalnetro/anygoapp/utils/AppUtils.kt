/*
 * Mostly stateless helpers. The one piece of state is the Application reference, which getContext,
 * getDeviceId and dpToPx read; the last two throw if called before the Application sets it.
 * Opening screens or links from a context that is not an Activity adds the new-task flag. The
 * place-name helpers fall back to plain coordinates when the geocoder has nothing.
 */
package com.dalnetro.anygoapp.utils

import android.app.Activity
import android.app.AppOpsManager
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.location.Geocoder
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Process
import android.provider.Settings
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.Toast
import com.dalnetro.anygoapp.bean.Coordinate
import com.dalnetro.anygoapp.bean.WalkMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Small app-wide helpers: the Application, log lines, toasts, screen and link opening, back key,
 * debounced clicks, network and mock-location checks, ids, times and place names.
 */
object AppUtils {
    /** Set first thing in the Application's onCreate. */
    @JvmField
    var application: Application? = null

    @JvmStatic
    fun getContext(): Context? = application

    /**
     * Rules for the tag: a string is used as is and a class gives its simple name. Any other
     * object gives its class's simple name, or the full class name for anonymous classes, whose
     * simple name is empty. Null gives the default tag.
     */
    private fun tagOf(tag: Any?): String = when (tag) {
        null -> "AppUtils"
        is String -> tag
        is Class<*> -> tag.simpleName
        else -> tag.javaClass.simpleName.ifEmpty { tag.javaClass.name }
    }

    @JvmStatic
    fun logDebug(tag: Any?, msg: Any?) {
        // msg.toString() turns a null message into the text null rather than failing.
        Log.d(tagOf(tag), msg.toString())
    }

    @JvmStatic
    fun logInfo(tag: Any?, msg: Any?) {
        Log.i(tagOf(tag), msg.toString())
    }

    @JvmStatic
    fun logWarn(tag: Any?, msg: Any?) {
        Log.w(tagOf(tag), msg.toString())
    }

    @JvmStatic
    fun logError(tag: Any?, msg: Any?) {
        Log.e(tagOf(tag), msg.toString())
    }

    @JvmStatic
    fun showToast(context: Context, msg: CharSequence?) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    private fun withTaskFlag(context: Context, intent: Intent): Intent {
        // Android refuses to start an activity from a context that is not an Activity without this
        // flag, so services and the Application can use these helpers too.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    @JvmStatic
    fun startActivity(context: Context, cls: Class<*>) {
        context.startActivity(withTaskFlag(context, Intent(context, cls)))
    }

    /** Opens the link in the browser; a blank link or no browser does nothing. */
    @JvmStatic
    fun openUrl(context: Context, url: String?) {
        // Also covers null and whitespace-only links, so callers can pass unset config values
        // straight in.
        if (url.isNullOrBlank()) return
        try {
            context.startActivity(withTaskFlag(context, Intent(Intent.ACTION_VIEW, Uri.parse(url))))
        } catch (e: ActivityNotFoundException) {
            logError(this, "no activity for $url")
        }
    }

    /** Back on the main screen and on dialogs that cannot be cancelled: the app goes to the background. */
    @JvmStatic
    fun handleBackKey(context: Context) {
        val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        // Added unconditionally, unlike withTaskFlag, so the call works from any context.
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(home)
    }

    @JvmStatic
    fun setOnSafeClickListener(view: View, action: () -> Any?) {
        view.setOnClickListener(DebouncedClickListener { action() })
    }

    /** Runs onConnected when a network is connected, else onDisconnected. */
    @JvmStatic
    fun runWithNetworkCheck(activity: Activity, onConnected: () -> Any?, onDisconnected: () -> Any?) {
        // A missing service, no active network, or a network without the internet capability all
        // count as disconnected. Only the declared capability is checked, not whether a server is
        // actually reachable.
        val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val capabilities = manager?.getNetworkCapabilities(manager.activeNetwork)
        if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            onConnected()
        } else {
            onDisconnected()
        }
    }

    /** True when this app is the one chosen as mock location app in the developer options. */
    @JvmStatic
    fun isMockLocationEnabled(context: Context): Boolean {
        return try {
            val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            // Any mode other than allowed, such as ignored or default, counts as not enabled, and
            // a SecurityException also gives false.
            appOps.checkOpNoThrow(AppOpsManager.OPSTR_MOCK_LOCATION, Process.myUid(), context.packageName) ==
                AppOpsManager.MODE_ALLOWED
        } catch (e: SecurityException) {
            false
        }
    }

    /**
     * Returns an empty string, not null, when the setting is missing; application must be set
     * first.
     */
    @JvmStatic
    fun getDeviceId(): String =
        Settings.Secure.getString(application!!.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()

    /** Sortable local time, as stored with history and favourite rows. */
    @JvmStatic
    fun getCurrentTime(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())

    /** Seconds as H:mm:ss, e.g. 3725 gives 1:02:05 and 65 gives 0:01:05. */
    @JvmStatic
    fun getDuration(seconds: Long): String =
        String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)

    /**
     * Truncates toward zero: 1.5 dp at density 3.0 is 4.5, which gives 4 px.
     */
    @JvmStatic
    fun dpToPx(dp: Float): Int {
        val metrics = application!!.resources.displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics).toInt()
    }

    /** First address line of the point, or "lat,lng" when none is known. */
    @JvmStatic
    fun getAddress(context: Context, lat: Double, lng: Double): String {
        // The deprecated blocking lookup runs on the caller's thread. Any failure, such as no
        // geocoder backend or an I/O error, is logged and falls through to the coordinate string,
        // as does an empty result.
        try {
            @Suppress("DEPRECATION")
            val line = Geocoder(context, Locale.getDefault()).getFromLocation(lat, lng, 1)
                ?.firstOrNull()?.getAddressLine(0)
            if (!line.isNullOrEmpty()) return line
        } catch (e: Exception) {
            logWarn(this, "geocoder: ${e.message}")
        }
        // Example: 35.5 and 139.25 give 35.5,139.25, each number written by its default toString.
        return "$lat,$lng"
    }

    /** "start  ->  end" for a two-point walk, "start  -> ... ->  end" for the others. */
    @JvmStatic
    fun getRouteName(context: Context, mode: WalkMode, start: Coordinate, end: Coordinate): String {
        // The ellipsis only marks that there are middle points; just the start and end are
        // geocoded, so a route name costs two lookups.
        val arrow = if (mode == WalkMode.TWO_POINT) "  ->  " else "  -> ... ->  "
        return getAddress(context, start.lat, start.lng) + arrow + getAddress(context, end.lat, end.lng)
    }
}
