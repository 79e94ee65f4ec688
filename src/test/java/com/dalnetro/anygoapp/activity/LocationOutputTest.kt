/*
 * Checks that a teleport reported by the map page reaches the output of the current mode. In the
 * game mode it is sent to a GamePeer listening on a local port the test opens. In the IOS mode it
 * lands in BluetoothHelper.location, and dropping the link then shows the disconnect dialog.
 * teleport feeds the page's JSON to mJsInterface.jsToAndroid the way the page would. After each
 * test, reset clears the location thread and the static Bluetooth fields.
 */
package com.dalnetro.anygoapp.activity

import android.os.Looper
import android.widget.Button
import app.db.PermissionRequest
import app.mocklocation.AppNetHelper
import com.dalnetro.anygoapp.AnyGoApp
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.BluetoothHelper
import gamepeer.GamePeer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Ends the main screen's location thread and drops its sender, which would outlive the test. */
fun stopLocationThread() {
    // Interrupts the thread, waits up to 2 s for it to end, and then drops the shared instance, so
    // the next screen starts its own sender.
    AppNetHelper.instance?.thread?.interrupt()
    AppNetHelper.instance?.thread?.join(2_000)
    AppNetHelper.instance = null
}

/** A teleport's position reaches the output of the mode the main screen is in. */
@RunWith(RobolectricTestRunner::class)
class LocationOutputTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun teleport(main: MainActivity) {
        main.mJsInterface.jsToAndroid("""{"type":"operations.teleport.done","data":{"lat":35.5,"lng":139.25}}""")
        idle()
    }

    private fun waitFor(ms: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            idle()
        }
    }

    @After
    fun reset() {
        stopLocationThread()
        BluetoothHelper.linkOpen = false
        BluetoothHelper.location = null
    }

    @Test
    fun aGameModeTeleportReachesTheGameClient() {
        // use closes the peer at the end, even if an assertion fails.
        GamePeer.start(7878).use { peer ->
            AppPrefs.putString("key_go_mode", "POGO")
            teleport(Robolectric.buildActivity(MainActivity::class.java).setup().get())
            waitFor { peer.received.isNotEmpty() }
            // The peer receives a SendPosition action with the teleport's 35.5 and 139.25 as
            // strings.
            assertEquals("""{"Action":"SendPosition","data":{"Lat":"35.5","Lng":"139.25"}}""", peer.received.first())
        }
    }

    @Test
    fun iosModeSendsOverTheLinkAndALostLinkShowsTheDisconnectDialog() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The pairing guide's result: its server verification is not in this tree, so the test sets it.
        BluetoothHelper.linkOpen = true
        AnyGoApp.appViewModel.iosGuideResult.postValue(true)
        // idle applies the posted result, which selects the mode button on the screen.
        idle()
        assertTrue(main.binding.mainIvIosMode.isSelected)

        teleport(main)
        // location is an array whose index 1 holds the longitude as a float, 139.25f here.
        waitFor { BluetoothHelper.location != null }
        assertEquals(139.25f, BluetoothHelper.location!![1])

        // Closing the link makes the screen show the disconnect dialog and release the location;
        // the wait polls for up to 10 s.
        BluetoothHelper.linkOpen = false
        waitFor { main.mBleDisConnectDialog.isShowing }
        assertTrue(main.mBleDisConnectDialog.isShowing)
        assertTrue(main.mLocationReleased)
        // Its left button leaves iOS mode.
        ((main.mBleDisConnectDialog.binding as PermissionRequest).store as Button).performClick()
        idle()
        assertFalse(main.binding.mainIvIosMode.isSelected)
    }
}
