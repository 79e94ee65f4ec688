/*
 * Builds intents for settings screens, returning the first candidate that IntentResolver reports
 * as resolvable. It also runs a coroutine block and completes the coroutine through
 * makeCompleting. The resulting state becomes a return value, the suspension marker or a thrown
 * cause. Nothing is kept between calls.
 */
package app.util3

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import app.coroutines.CoroutineFailure
import app.coroutines.CoroutineLauncher
import app.intents.IntentResolver
import app.scope.ScopedCoroutine
import com.bumptech.glide.d_2
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * Members of SystemUtils that are permission-library and coroutine-library internals no job of the
 * app calls; kept out of the build.
 */
object SystemUtilsLibraryParts {
    /**
     * Tries settings screens from the app's own details page down to the general settings page and
     * returns the first one that resolves. It returns null if none resolve.
     */
    @JvmStatic
    fun getAppSettingsIntent(context: Context): Intent? {
        val detailsIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            // The details screen needs the package in its data, and IntentResolver.packageUri
            // supplies it.
            data = IntentResolver.packageUri(context)
        }
        if (IntentResolver.isResolvable(context, detailsIntent)) {
            return detailsIntent
        }
        val settingsIntent = Intent(Settings.ACTION_APPLICATION_SETTINGS)
        if (IntentResolver.isResolvable(context, settingsIntent)) {
            return settingsIntent
        }
        val fallbackIntent = Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS)
        if (IntentResolver.isResolvable(context, fallbackIntent)) {
            return fallbackIntent
        }
        val defaultIntent = Intent(Settings.ACTION_SETTINGS)
        return if (IntentResolver.isResolvable(context, defaultIntent)) {
            defaultIntent
        } else {
            null
        }
    }

    @JvmStatic
    fun getMiuiPermissionIntent(context: Context): Intent? {
        val packageName = context.packageName
        // The permission editor learns which app to show from the package name in extra_pkgname.
        var miuiIntent: Intent? = Intent()
            .setAction("miui.intent.action.APP_PERM_EDITOR")
            .putExtra("extra_pkgname", packageName)
        // This is null when that package is not installed.
        var appDetailsIntent = context.packageManager.getLaunchIntentForPackage("com.miui.securitycenter")
        // Each candidate is set to null unless it resolves, so from here on a non-null intent is
        // one that can be launched.
        appDetailsIntent = if (IntentResolver.isResolvable(context, appDetailsIntent)) {
            appDetailsIntent
        } else {
            null
        }
        miuiIntent = if (IntentResolver.isResolvable(context, miuiIntent)) {
            miuiIntent
        } else {
            null
        }
        // Prefer the permission editor and attach the security center launcher to it
        if (IntentResolver.isResolvable(context, appDetailsIntent)) {
            if (miuiIntent != null || appDetailsIntent == null) {
                if (appDetailsIntent != null) {
                    d_2.b(miuiIntent).putExtra("sub_intent_key", appDetailsIntent)
                }
                appDetailsIntent = miuiIntent
            }
            miuiIntent = appDetailsIntent
        }
        return miuiIntent
    }

    /**
     * Runs [block] with [receiver] and completes [coroutine] with its result,
     * unless the block suspended.
     */
    @JvmStatic
    fun invokeAndComplete(
        coroutine: ScopedCoroutine,
        receiver: ScopedCoroutine,
        block: Function2<Any?, Any?, Any?>
    ): Any? {
        val result: Any? = try {
            block.invoke(receiver, coroutine)
        } catch (e: Throwable) {
            // A thrown exception becomes a CoroutineFailure result, so it passes through
            // makeCompleting like any other value.
            CoroutineFailure(false, e)
        }
        // A suspended block is returned as is, and coroutine is not completed here.
        if (result === COROUTINE_SUSPENDED) {
            return COROUTINE_SUSPENDED
        }
        val state = coroutine.makeCompleting(result)
        // This state is reported to the caller as suspension.
        if (state === CoroutineLauncher.COMPLETING_WAITING) {
            return COROUTINE_SUSPENDED
        }
        // A failing result is rethrown, including an exception caught from block.
        if (state is CoroutineFailure) {
            throw state.cause
        }
        // Any other state is unwrapped into the plain value the caller sees.
        return CoroutineLauncher.unwrapState(state)
    }
}
