/*
 * kind decides both where the minimum comes from and where the speed goes. Dragging only refreshes
 * the readout; only the release stores speedValue and calls callback, so callback gets one value
 * per drag.
 */
package app.dialog

import android.view.View
import android.widget.SeekBar
import com.dalnetro.anygoapp.view.dialog.BottomJoystickLayout
import com.dalnetro.anygoapp.view.dialog.BottomWalkLayout

/**
 * Speed seek bar of the joystick sheet (kind 0) or the walk panel (kind 1). Progress is twice the
 * speed, so a step is 0.5 m/s and the lowest progress is 1. The readout follows the thumb; the
 * speed is reported when the thumb is let go.
 */
class SpeedSeekBarListener(val layout: View, val callback: (Float) -> Unit, val kind: Int) :
    SeekBar.OnSeekBarChangeListener {

    /**
     * The minimum is compared with raw progress, so it is in progress units: a minimum of 1 means
     * 0.5 m/s.
     */
    private fun minProgress(): Int = when (kind) {
        0 -> (layout as BottomJoystickLayout).minSpeed
        else -> (layout as BottomWalkLayout).minValue
    }

    private fun showSpeed(speed: Float) {
        when (kind) {
            0 -> (layout as BottomJoystickLayout).setSpeedValue(speed)
            else -> (layout as BottomWalkLayout).setSpeedValue(speed)
        }
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            // Progress 7 reads 3.5, and progress 0 under a minimum of 1 reads 0.5; changes made by
            // setProgress in code are skipped.
            showSpeed(maxOf(progress, minProgress()) / 2f)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        val speed = maxOf(seekBar.progress, minProgress()) / 2f
        when (kind) {
            0 -> (layout as BottomJoystickLayout).speedValue = speed.toInt()
            else -> (layout as BottomWalkLayout).speedValue = speed.toInt()
        }
        callback(speed)
    }
}
