package com.dalnetro.anygoapp.utils

import android.bluetooth.BluetoothSocket
import java.util.UUID

/**
 * Stands in for the app's native Bluetooth location helper (a JNI library that is not available):
 * only the members the main screen and the pairing guide call. Without the native library no
 * iPhone link exists, so a location can be held only while a link is marked open; setLocation
 * reports failure otherwise.
 */
object BluetoothHelper {
    /** Whether a link to the iPhone is open (set by the pairing side). */
    @JvmField
    @Volatile
    var linkOpen = false

    /** The iPhone's RFCOMM socket, accepted by ListenerThread. */
    @JvmField
    @Volatile
    var mSocket: BluetoothSocket? = null

    /** The service the RFCOMM listener offers: the standard Serial Port Profile. */
    @JvmField
    val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")

    /** The last position sent over the link, or null once released. */
    @JvmField
    @Volatile
    var location: FloatArray? = null

    /** Sends a position over the link: 0 on success, -1 when no link is open. */
    @JvmStatic
    fun setLocation(lat: Float, lng: Float): Int {
        if (!linkOpen) return -1
        location = floatArrayOf(lat, lng)
        return 0
    }

    /** The file descriptor of the open link's socket (set by the pairing side), -1 when none. */
    @JvmField
    @Volatile
    var socketFd = -1

    /** The open link's socket fd, or -1 when no link is open. */
    @JvmStatic
    fun getSocketFd(): Int = if (linkOpen) socketFd else -1

    /** Gives the iPhone its own location back. */
    @JvmStatic
    fun releaseLocation() {
        location = null
    }

    /** Names a BluetoothDevice transport value for the log. */
    @JvmStatic
    fun getTransportStr(transport: Int): String = when (transport) {
        0 -> "AUTO"
        1 -> "BR/EDR"
        2 -> "LE"
        else -> "UNKNOWN($transport)"
    }
}
