/*
 * Handles taps on the floating overlay's controls, choosing one of five behaviours by the action
 * code given at construction. Codes 0 and 3 bring the main activity forward, 1 toggles pausing, 2
 * cancels the current walk, and any other value shows a prompt dialog or hides the joystick. Codes
 * 1 and 2 reach the activity through the service's primary listener, so that listener must be set
 * before such a tap.
 */
package app.floating

import android.content.Intent
import android.os.Build
import android.view.View
import app.dialog.PromptDialog
import com.dalnetro.anygoapp.activity.MainActivity
import com.dalnetro.anygoapp.service.FloatingWindowService
import com.dalnetro.anygoapp.utils.AnalyticsUtils

class FloatingClickListener(
    private val service: FloatingWindowService,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                // Only code 0 counts the launch as a return to the app; code 3 opens the same
                // screen without counting.
                MainActivity.sReturnToAppCount++
                val intent = Intent(
                    service,
                    MainActivity::class.java
                )
                // From API 28, starting an activity from a non-activity context such as a service
                // needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
                if (Build.VERSION.SDK_INT >= 28) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                service.startActivity(intent)
                return
            }
            1 -> {
                AnalyticsUtils.logEvent("ToastView", "Tv_Pause", "")

                // The non-null assertion throws if the service has no primary listener.
                val callback = service.primaryListener!!

                // The paused flag is the inverse of whether the service is started, so a tap while
                // started marks the overlay as paused.
                val isStop = !service.isStarted

                callback.activity.mFloatingPaused = isStop
                // The flag is stored even when the service is not bound, but pause or resume runs
                // only while it is bound.
                if (callback.activity.mServiceBound) {
                    if (isStop) {
                        callback.activity.pause()
                    } else {
                        callback.activity.resume()
                    }
                }
                return
            }
            2 -> {
                val callback = service.primaryListener!!
                callback.activity.cancelWalk()
                return
            }
            3 -> {
                val intent = Intent(
                    service,
                    MainActivity::class.java
                )
                if (Build.VERSION.SDK_INT >= 28) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                service.startActivity(intent)
                return
            }
            else -> {
                // With no status listener set, the tap does nothing.
                val listener = service.statusListener
                if (listener != null) {
                    val activity = listener.activity
                    if (activity.binding.mainMultiWalkStartLayout.isShown) {
                        val dialog = activity.mVideoDialog.value as PromptDialog
                        // Skips show() if the dialog is already open, so repeated taps do not open
                        // it again.
                        if (!dialog.isShowing) {
                            dialog.show()
                        }
                    } else {
                        activity.mFloatingWindowService?.hideJoystick()
                    }
                }
                return
            }
        }
    }
}
