/*
 * Tests the Bluetooth pairing guide on Robolectric's Bluetooth shadows. ListeningAdapter keeps the
 * RFCOMM server socket the guide opens, so the test can connect a remote device to it. The first
 * test forces BluetoothHelper's link open and connects a named device. It waits for the guide's
 * connect state and failure dialog, then checks that closing the guide posts false as the result
 * and that a guide opened later shows no dialog. The second test sends an ACL-connected broadcast
 * for a bonded device that has no name.
 */
package com.dalnetro.anygoapp.activity

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothServerSocket
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.dalnetro.anygoapp.AnyGoApp
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.utils.BluetoothHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBluetoothAdapter
import org.robolectric.shadows.ShadowBluetoothServerSocket
import org.robolectric.shadows.ShadowDialog
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [IosBleGuideTest.ListeningAdapter::class])
class IosBleGuideTest {

    /** Robolectric's adapter, keeping the RFCOMM server socket the guide listens on. */
    @Implements(BluetoothAdapter::class)
    class ListeningAdapter : ShadowBluetoothAdapter() {
        @Implementation
        override fun listenUsingRfcommWithServiceRecord(name: String, uuid: UUID): BluetoothServerSocket =
            super.listenUsingRfcommWithServiceRecord(name, uuid).also { server = it }

        companion object {
            @Volatile
            var server: BluetoothServerSocket? = null
        }
    }

    /**
     * Sleeps and idles until the condition holds or 10 s pass. It returns quietly on timeout,
     * leaving the assertions that follow to report the failure.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun aConnectedIphoneReachesTheServerCheckWhichRefuses() {
        // Clears any socket left by an earlier test, so the wait below only sees this guide's
        // listen.
        ListeningAdapter.server = null
        // Both fields are static and are put back to false and -1 in finally, so later tests see
        // the link closed.
        BluetoothHelper.linkOpen = true
        BluetoothHelper.socketFd = 7
        try {
            val controller = Robolectric.buildActivity(IOSBleGuideActivity::class.java).setup()
            val guide = controller.get()
            waitFor { ListeningAdapter.server != null }
            val iphone = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
            shadowOf(iphone).setName("iPhone")
            (shadowOf(ListeningAdapter.server) as ShadowBluetoothServerSocket).deviceConnected(iphone)

            // Waits until the connect state is the one the test expects and a dialog holds the
            // failure text view, since the two appear at different times.
            waitFor { guide.bleConnectState == 1 && ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.dialog_fail_content) != null }
            assertEquals("iPhone", guide.deviceName)
            val failText = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_fail_content)!!.text
            assertEquals(guide.getString(R.string.connect_fail_network_wrong), failText.toString())

            // The result is read after destroy and a looper pass, so a value posted during
            // teardown is seen.
            controller.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(false, AnyGoApp.appViewModel.iosGuideResult.value)

            // A guide opened later does not get this attempt's result.
            Robolectric.buildActivity(IOSBleGuideActivity::class.java).setup()
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
        } finally {
            BluetoothHelper.linkOpen = false
            BluetoothHelper.socketFd = -1
        }
    }

    @Test
    fun aBondedDeviceWhoseNameIsNotKnownYetConnects() {
        val controller = Robolectric.buildActivity(IOSBleGuideActivity::class.java).setup()
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66")
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED)
        controller.get().sendBroadcast(Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device))
        shadowOf(Looper.getMainLooper()).idle()
        // The device has no name set, and the guide records it as an empty deviceName.
        assertEquals("", controller.get().deviceName)
        controller.pause().stop().destroy()
    }
}
