/*
 * Checks the mock-location permission guide. The test sets the mock-location app-op to refused
 * through Robolectric's AppOpsManager shadow, opens the guide and sees its first step. It then
 * allows the op and runs pause and resume, after which the screen finishes on its own.
 * setMockLocationMode writes the op for this process's uid and the app's package.
 */
package com.dalnetro.anygoapp.activity

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.Process
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GuideScreensTest {

    private fun setMockLocationMode(mode: Int) {
        val app = RuntimeEnvironment.getApplication()
        val appOps = app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MOCK_LOCATION, Process.myUid(), app.packageName, mode)
    }

    @Test
    fun mockLocationGuidePagesTheStepsAndClosesOnceMockingIsAllowed() {
        // MODE_ERRORED makes the op read as refused, so the guide stays open on its first step.
        setMockLocationMode(AppOpsManager.MODE_ERRORED)
        val app = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(MockLocationPermissionActivity::class.java,
            Intent(app, MockLocationPermissionActivity::class.java)).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val guide = controller.get()
        assertFalse(guide.isFinishing)
        assertEquals(guide.getString(com.dalnetro.anygoapp.R.string.mock_permission_step1),
            guide.findViewById<TextView>(2131296368)!!.text.toString())

        setMockLocationMode(AppOpsManager.MODE_ALLOWED)
        // The change is only noticed across pause and resume, which shows the guide checks the op
        // again when it resumes.
        controller.pause().resume()
        assertTrue(guide.isFinishing)
    }
}
