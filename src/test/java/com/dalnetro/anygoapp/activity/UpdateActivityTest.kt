/*
 * Opens the update screen while UpdateStandIn serves version code 2, and checks that the newer
 * version is offered through an UpdateDialog with the action button visible. awaitValue waits for
 * updateInfoView before the looper is idled. The @After rebuilds the HTTP services, so later tests
 * build them afresh.
 */
package com.dalnetro.anygoapp.activity

import android.os.Looper
import android.view.View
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

@RunWith(RobolectricTestRunner::class)
class UpdateActivityTest {

    @After
    fun releaseStandIn() = UpdateStandIn.release()

    @Test
    fun opensWithTheCheckAndOffersTheNewerVersion() {
        UpdateStandIn.serve(2)
        val activity = Robolectric.buildActivity(UpdateActivity::class.java).setup().get()
        awaitValue(activity.updateJsonViewModel.updateInfoView)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getLatestDialog() is UpdateDialog)
        assertEquals(View.VISIBLE, activity.binding.btnAction.visibility)
    }
}
