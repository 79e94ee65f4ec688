/*
 * Moves the seek bar progress by one step or resets it, converts the progress to a speed, and
 * hands that speed to the layout and the callback.
 */
package app.dialog

import android.view.View
import com.dalnetro.anygoapp.view.dialog.BottomWalkLayout

/**
 * The walk panel's speed buttons: kind 0 slower by 0.5 m/s, kind 1 faster by 0.5 m/s, kind 2 back
 * to the default speed. The speed stays within the seek bar's range (progress minValue to
 * maxValue, progress being twice the speed).
 */
class ControlClickListener(val layout: BottomWalkLayout, val callback: (Float) -> Unit, val kind: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val progress = layout.binding.speedSeekBar.progress
        // For example, from progress 7, kind 1 gives 8 (speed 4.0) and kind 0 gives 6 (speed 3.0);
        // with defaultSpeed 5, kind 2 gives 10 (speed 5.0).
        val newProgress = when (kind) {
            0 -> maxOf(layout.minValue, progress - 1)
            1 -> minOf(layout.maxValue, progress + 1)
            else -> layout.defaultSpeed * 2
        }
        val speed = newProgress / 2f
        layout.setSpeedValue(speed)
        // speedValue keeps the truncated whole number. Progress 7 gives speed 3.5 to setSpeedValue
        // and the callback, but speedValue 3.
        layout.speedValue = speed.toInt()
        callback(speed)
    }
}
