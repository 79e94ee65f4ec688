/*
 * Drives the three permission screens under Robolectric and checks that each one finishes with
 * RESULT_OK once its permission is granted, and with RESULT_CANCELED when back is pressed.
 * openForResult launches a screen from a bare host activity and then builds it from the recorded
 * intent, so the request code is checked before the screen runs. Each grant comes from shadow
 * state: ShadowSettings for overlays, the app-op mode plus a granted permission for all-files
 * access, and the shadow application for location.
 */
package com.dalnetro.anygoapp.activity

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Process
import android.provider.Settings
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class PermissionScreensTest {

    /** Starts the screen for a result from a host activity, the way MainActivity does, and opens it. */
    private fun <T : Activity> openForResult(screen: Class<T>, requestCode: Int): T {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        host.startActivityForResult(Intent(host, screen), requestCode)
        // The shadow records the start instead of launching anything, and the screen is then built
        // from that recorded intent, so it gets exactly what the host sent.
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(requestCode, started.requestCode)
        return Robolectric.buildActivity(screen, started.intent).setup().get()
    }

    /** Robolectric allows every app-op by default; leave all-files access to the permission grant. */
    private fun resetAllFilesAccess() {
        val app = RuntimeEnvironment.getApplication()
        val appOps = app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.packageName,
            AppOpsManager.MODE_DEFAULT)
    }

    private fun grantButton(activity: Activity): Button = activity.findViewById<Button>(2131296847)!!

    @Test
    fun overlayScreenAsksOnTheSettingsPageAndReturnsOkOnceGranted() {
        val screen = openForResult(AlertPermissionActivity::class.java, 39)
        assertFalse(screen.isFinishing)
        grantButton(screen).performClick()
        val settings = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.action)

        // The overlay setting changes before the result arrives, and the result code is
        // RESULT_CANCELED. The screen must therefore judge by the overlay setting itself, not by
        // the code that the settings page returns.
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(screen).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun filesScreenReturnsOkOnceAllFilesAccessIsAllowed() {
        val app = RuntimeEnvironment.getApplication()
        resetAllFilesAccess()
        val controller = Robolectric.buildActivity(FilePermissionActivity::class.java,
            Intent(app, FilePermissionActivity::class.java)).setup()
        // With the app-op reset and no grant yet, the screen has nothing to finish on.
        assertFalse(controller.get().isFinishing)
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        // The grant only counts through the pause and resume pair: the screen finishes on the
        // resume that follows it.
        controller.pause().resume()
        assertTrue(controller.get().isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).resultCode)
    }

    @Test
    fun locationScreenRequestsFineAndCoarseAndReturnsOkWhenGranted() {
        val screen = openForResult(LocationPermissionActivity::class.java, 38)
        grantButton(screen).performClick()
        val request = shadowOf(screen).lastRequestedPermission
        assertEquals(setOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            request.requestedPermissions.toSet())

        // The shadow application gets the same grants before the callback, so a check of the real
        // grant state inside onRequestPermissionsResult also passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun backLeavesEachScreenWithCanceled() {
        // Overlays off and the app-op reset make sure that no screen finishes on its own before
        // back is pressed.
        ShadowSettings.setCanDrawOverlays(false)
        resetAllFilesAccess()
        for (screen in listOf(AlertPermissionActivity::class.java, FilePermissionActivity::class.java,
                LocationPermissionActivity::class.java)) {
            // One request code serves all three screens, since only the result code is checked
            // here.
            val activity = openForResult(screen, 39)
            activity.onBackPressed()
            assertTrue(activity.isFinishing)
            // The screen's class name is the failure message, so a failing assert names the
            // screen.
            assertEquals(screen.simpleName, Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        }
    }
}
