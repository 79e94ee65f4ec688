/*
 * The secondary constructor (kind 10) makes an instance the Retrofit callback of a feedback post;
 * the primary instance ignores those callbacks and drives sendPosition. Each sendPosition either
 * refreshes the running thread's coordinates or interrupts that thread and starts a configured
 * replacement. The thread field then tracks the replacement for the next call and for stopping.
 */
package app.mocklocation

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import app.dialog.FeedbackDialog
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.activity.MainActivity
import com.dalnetro.anygoapp.utils.AppUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The main screen's location sender (kind 0, one app-wide instance): hands each position to a
 * [MockLocationThread], which feeds the Android test providers, the game client or the iPhone link.
 */
class AppNetHelper(val kind: Int, val flag: Boolean) : Callback<Any?> {

    /** The low-rating feedback dialog whose post this answers (kind 10). */
    private var dialog: FeedbackDialog? = null

    /** Kind 10: the answer to the feedback post of [FeedbackDialog] (ButtonClickListener 16). */
    constructor(dialog: FeedbackDialog, kind: Int) : this(kind, false) {
        this.dialog = dialog
    }

    // Retrofit answers on the main thread on a device and on its own thread on a desktop JVM: the
    // dialog is touched on the main thread either way.
    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        // Only the feedback form has a dialog; for the location sender both answers do nothing.
        val dialog = dialog ?: return
        Handler(Looper.getMainLooper()).post {
            (dialog.binding.onIntentOrView as ProgressBar).visibility = View.GONE
            AppUtils.showToast(dialog.context, dialog.context.getString(R.string.feedback_sent))
            dialog.dismiss()
        }
    }

    override fun onFailure(call: Call<Any?>, t: Throwable) {
        val dialog = dialog ?: return
        Handler(Looper.getMainLooper()).post {
            (dialog.binding.onIntentOrView as ProgressBar).visibility = View.GONE
            // The dialog is not dismissed on failure; the toast shows the throwable's message, or
            // its toString when the message is null.
            AppUtils.showToast(dialog.context, t.message ?: t.toString())
        }
    }

    /** The running sender thread, if any (MainActivity.stopLocationMock interrupts it). */
    @Volatile
    var thread: MockLocationThread? = null

    /**
     * Sends one position. [continuous] is a walk or joystick step: while a thread for the same
     * output runs, it only takes the new position; otherwise a new thread replaces the old one.
     */
    fun sendPosition(ctx: Activity, ios: Boolean, continuous: Boolean, lat: String, lng: String) {
        // The field is read once, so the test, the coordinate update and the interrupt all act on
        // the same thread even if the field changes meanwhile.
        val running = thread
        // A walk step with a live thread and the same ios output only moves the coordinates. A
        // one-off jump, a finished thread or a change of ios starts a new thread.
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
        // The field is assigned before start, so the next call already compares against this
        // sender.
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
