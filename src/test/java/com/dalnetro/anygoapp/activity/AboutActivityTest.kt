/*
 * Drives the about screen's update check against UpdateStandIn. Each test serves an update JSON
 * with a chosen version code, taps the check-update text, and runs the main looper until the view
 * model has the reply. A higher code must show UpdateDialog with its release note; an equal code
 * must show a toast. UpdateStandIn.release runs after every test.
 */
package com.dalnetro.anygoapp.activity

import android.os.Looper
import app.dialog.UpdateDialog
import app.network.awaitValue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {

    @After
    fun releaseStandIn() = UpdateStandIn.release()

    /** Serves an update JSON with this version code, then taps "check update" on the about screen. */
    private fun checkUpdateAgainst(versionCode: Int): AboutActivity {
        UpdateStandIn.serve(versionCode)
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        activity.binding.checkUpdateText.performClick()
        // Advancing 600 ms lets delayed main-thread work from the click run. awaitValue then polls
        // until updateInfoView has the reply, and the final idle runs the observer work that shows
        // the dialog or the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        awaitValue(activity.updateJsonViewModel.updateInfoView)
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun newerVersionOpensTheUpdateDialog() {
        // 2 is above the 1 that the same-version test uses, so the screen takes the newer-version
        // path.
        checkUpdateAgainst(2)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is UpdateDialog && dialog.isShowing)
        assertEquals("Fixes.", (dialog as UpdateDialog).releaseNote)
    }

    @Test
    fun sameVersionSaysLatest() {
        val activity = checkUpdateAgainst(1)
        // The expected text is read from resources by id, so the check follows whatever that
        // string resolves to.
        assertEquals(activity.getString(2131755484), ShadowToast.getTextOfLatestToast())
    }
}
