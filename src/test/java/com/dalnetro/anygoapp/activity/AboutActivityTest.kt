package com.dalnetro.anygoapp.activity

import android.os.Looper
import app.dialog.UpdateDialog
import app.mocklocation.HttpClients
import app.network.awaitValue
import com.dalnetro.anygoapp.utils.AppPrefs
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import java.io.File
import java.nio.file.Files
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {

    companion object {
        private lateinit var dataDir: File
        private lateinit var server: StandInServer

        // One server for the class: the update service is built once, with the address set first.
        @BeforeClass
        @JvmStatic
        fun startServer() {
            dataDir = Files.createTempDirectory("standin").toFile()
            server = StandInServer.start(0, dataDir)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
            AppPrefs.putBoolean("key_test_server", false)
        }
    }

    /** Serves an update JSON with this version code, then taps "check update" on the about screen. */
    private fun checkUpdateAgainst(versionCode: Int): AboutActivity {
        File(dataDir, "update.json").writeText(
            "{\"AnyGo\": {\"versionCode\": $versionCode, \"versionName\": \"2.0\", \"releaseNote\": \"Fixes.\"}}"
        )
        AppPrefs.putBoolean("key_test_server", true)
        AppPrefs.putString(HttpClients.KEY_TEST_SERVER_URL, server.url())
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        activity.binding.imgClickUpdate.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        awaitValue(activity.updateJsonViewModel.updateInfoView)
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun newerVersionOpensTheUpdateDialog() {
        checkUpdateAgainst(2)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is UpdateDialog && dialog.isShowing)
        assertEquals("Fixes.", (dialog as UpdateDialog).releaseNote)
    }

    @Test
    fun sameVersionSaysLatest() {
        val activity = checkUpdateAgainst(1)
        assertEquals(activity.getString(2131755484), ShadowToast.getTextOfLatestToast())
    }
}
