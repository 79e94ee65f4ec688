/*
 * A tap hands the highlighting to JoystickButtonClickListener with the same kind, then shows the
 * preset's speed, stores it as speedValue and passes it to callback; every kind other than 0 and 1
 * picks FAST.
 */
package app.dialog

import android.view.View
import com.dalnetro.anygoapp.view.dialog.BottomJoystickLayout

/** The joystick sheet's speed presets: slow (0), medium (1), fast (2); marks the tapped one and reports its speed. */
class SpeedButtonClickListener(val layout: BottomJoystickLayout, val callback: (Float) -> Unit, val kind: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        JoystickButtonClickListener(layout, kind).onClick(v)
        val speed = when (kind) {
            0 -> SLOW
            1 -> MEDIUM
            else -> FAST
        }
        layout.setSpeedValue(speed)
        layout.speedValue = speed.toInt()
        callback(speed)
    }

    companion object {
        const val SLOW = 2f
        const val MEDIUM = 5f
        const val FAST = 10f
    }
}
