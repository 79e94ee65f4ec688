/*
 * Lets the user drag one of two overlay windows by touch, and treats each release as a click. On
 * ACTION_DOWN it saves the window position and the raw screen touch point. Each ACTION_MOVE
 * offsets that saved position by the total finger travel and pushes the new layout through the
 * service's window manager. ACTION_UP calls performClick so the view's click listener still runs.
 * Type 0 moves the floating window, and any other type moves the joystick window.
 */
package app.floating

import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalnetro.anygoapp.service.FloatingWindowService
import com.dalnetro.anygoapp.utils.AnalyticsUtils

class FloatingMoveListener(
    private val layoutParams: WindowManager.LayoutParams,
    private val service: FloatingWindowService,
    private val type: Int
) : View.OnTouchListener {

    /**
     * Window position and touch point are saved on ACTION_DOWN. Moves are measured from these
     * values, not from the previous event, so rounding does not build up.
     */
    private var initialParamX: Int = 0
    private var initialParamY: Int = 0
    private var initialTouchRawX: Float = 0f
    private var initialTouchRawY: Float = 0f

    override fun onTouch(button: View, event: MotionEvent): Boolean {
        val params = layoutParams
        when (type) {
            0 -> {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        AnalyticsUtils.logEvent("ToastView", "Tv_Move", "")
                        button.isPressed = true
                        initialParamX = params.x
                        initialParamY = params.y
                        initialTouchRawX = event.rawX
                        initialTouchRawY = event.rawY
                        return true
                    }
                    MotionEvent.ACTION_UP -> {
                        // Runs on every release, including the end of a drag, so a drag also ends
                        // in a click.
                        button.performClick()
                        button.isPressed = false
                        return true
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // x subtracts the horizontal travel: with x 100 and the finger moving from
                        // rawX 500 to 560, x becomes 40. y follows the finger. The joystick branch
                        // adds instead.
                        params.x = initialParamX - (event.rawX - initialTouchRawX).toInt()
                        params.y = initialParamY + (event.rawY - initialTouchRawY).toInt()

                        // Throws if the service has no window manager.
                        val windowManager = service.windowManager!!
                        val binding = service.floatWindowBinding
                        windowManager.updateViewLayout(binding.root, params)
                        return true
                    }
                    else -> return false
                }
            }
            else -> {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        button.isPressed = true
                        initialParamX = params.x
                        initialParamY = params.y
                        initialTouchRawX = event.rawX
                        initialTouchRawY = event.rawY
                        return true
                    }
                    MotionEvent.ACTION_UP -> {
                        button.performClick()
                        button.isPressed = false
                        return true
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Both axes follow the finger: x 100 dragged 60 pixels right becomes 160.
                        params.x = initialParamX + (event.rawX - initialTouchRawX).toInt()
                        params.y = initialParamY + (event.rawY - initialTouchRawY).toInt()

                        val windowManager = service.windowManager!!
                        val binding = service.joystickBinding
                        // The joystick binding's __db view is cast to ConstraintLayout and updated
                        // as the window's root view.
                        windowManager.updateViewLayout(binding.__db as ConstraintLayout, params)
                        return true
                    }
                    else -> return false
                }
            }
        }
    }
}
