package app.mocklocation

import android.app.Activity
import com.dalnetro.anygoapp.activity.MainActivity

/**
 * The main screen's location sender (kind 0, one app-wide instance): hands each position to a
 * [MockLocationThread], which feeds the Android test providers, the game client or the iPhone link.
 */
class AppNetHelper(val kind: Int, val flag: Boolean) {

    /** The running sender thread, if any (MainActivity.stopLocationMock interrupts it). */
    @Volatile
    var thread: MockLocationThread? = null

    /**
     * Sends one position. [continuous] is a walk or joystick step: while a thread for the same
     * output runs, it only takes the new position; otherwise a new thread replaces the old one.
     */
    fun sendPosition(ctx: Activity, ios: Boolean, continuous: Boolean, lat: String, lng: String) {
        val running = thread
        if (continuous && running != null && running.isAlive && running.iosMode == ios) {
            running.latitude = lat
            running.longitude = lng
            return
        }
        running?.interrupt()
        val sender = MockLocationThread()
        sender.context = ctx.applicationContext
        sender.latitude = lat
        sender.longitude = lng
        sender.iosMode = ios
        sender.checkVendor = continuous
        sender.chooseLoopCount()
        thread = sender
        sender.start()
        if (ios) {
            // The iPhone now holds a set location, which MainActivity.stopLocationMock releases.
            (ctx as MainActivity).mLocationReleased = false
        }
    }

    companion object {
        @JvmField
        var instance: AppNetHelper? = null
    }
}
