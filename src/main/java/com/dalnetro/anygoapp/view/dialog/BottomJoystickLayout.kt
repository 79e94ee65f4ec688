/*
 * Builds a bottom sheet for choosing a speed with a seek bar, three speed buttons, a checkbox and
 * an arc text, after checking that each required child view exists. Construction gives the three
 * buttons their first click listeners. Later, setOnSpeedChangeCallback replaces them and stores
 * the seek bar listener, while setOnSpeedVariableCallback wires the checkbox. setSpeedValue pushes
 * a value back into the arc text and the seek bar and reuses the stored listener, so
 * setOnSpeedChangeCallback has to be called before it.
 */
package com.dalnetro.anygoapp.view.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.view.ArcTextView
import app.binding.JoystickSheetBinding
import app.dialog.JoystickButtonClickListener
import app.dialog.NoOpTouchListener
import app.dialog.SpeedButtonClickListener
import app.dialog.SpeedCheckedChangeListener
import app.dialog.SpeedSeekBarListener

class BottomJoystickLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs, DEFAULT_FLAG) {

    val binding: JoystickSheetBinding
    /**
     * Set only by setOnSpeedChangeCallback; reading it earlier, as setSpeedValue does, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onSeekBarChangeListener: SpeedSeekBarListener

    /**
     * Together with maxSpeed this fixes the span of 55 that scales the arc's sweep angle in
     * setSpeedValue.
     */
    val minSpeed = 1
    val maxSpeed = 56

    private val defaultSpeedMultiplier = 2
    var speedValue = 1

    init {
        val root = LayoutInflater.from(context)
            .inflate(R.layout.joystick_sheet, this, false)
        // The inflated layout is added by hand because inflate was told not to attach it.
        addView(root)

        // Every required view has to be present, otherwise fail with the name of the first missing one
        val speedMedium = ViewBindings.findChildViewById<ImageView>(root, R.id.iv_speed_medium)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.iv_speed_medium)
            )
        val speedFast = ViewBindings.findChildViewById<ImageView>(root, R.id.iv_speed_fast)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.iv_speed_fast)
            )
        val speedSlow = ViewBindings.findChildViewById<ImageView>(root, R.id.iv_speed_slow)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.iv_speed_slow)
            )
        val speedVariableCheck = ViewBindings.findChildViewById<CheckBox>(root, R.id.cb_speed_variable)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.cb_speed_variable)
            )
        val speedDial = ViewBindings.findChildViewById<ImageView>(root, R.id.iv_speed_dial)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.iv_speed_dial)
            )
        val speedSeekBar = ViewBindings.findChildViewById<SeekBar>(root, R.id.sb_speed)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.sb_speed)
            )
        // These text views are looked up only to check that they exist; none of them is kept in
        // the binding.
        ViewBindings.findChildViewById<TextView>(root, R.id.tv_speed_min)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.tv_speed_min)
            )
        ViewBindings.findChildViewById<TextView>(root, R.id.tv_speed_max)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.tv_speed_max)
            )
        val speedArcText = ViewBindings.findChildViewById<ArcTextView>(root, R.id.tv_speed_arc)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.tv_speed_arc)
            )
        ViewBindings.findChildViewById<TextView>(root, R.id.tv_speed_unit)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.tv_speed_unit)
            )
        ViewBindings.findChildViewById<TextView>(root, R.id.tv_speed_variable)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.tv_speed_variable)
            )
        ViewBindings.findChildViewById<TextView>(root, R.id.tv_speed_title)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.tv_speed_title)
            )

        binding = JoystickSheetBinding(
            root as ConstraintLayout, speedMedium, speedFast, speedSlow,
            speedVariableCheck, speedDial, speedSeekBar, speedArcText
        )
        this.setOnTouchListener(NoOpTouchListener(1))

        // These listeners last only until setOnSpeedChangeCallback, which sets new click listeners
        // on the same three buttons and so replaces them.
        speedSlow.setOnClickListener(JoystickButtonClickListener(this, 0))

        speedMedium.setOnClickListener(JoystickButtonClickListener(this, 1))

        speedFast.setOnClickListener(JoystickButtonClickListener(this, 2))
    }

    fun setOnSpeedChangeCallback(onSpeedChange: (Float) -> Unit) {
        // The seek bar and all three buttons get the same callback, so any of them can report a
        // speed change.
        binding.speedSeekBar.setOnSeekBarChangeListener(
            SpeedSeekBarListener(this, onSpeedChange, 0).also { onSeekBarChangeListener = it }
        )

        binding.speedSlow.setOnClickListener(SpeedButtonClickListener(this, onSpeedChange, 0))

        binding.speedMedium.setOnClickListener(SpeedButtonClickListener(this, onSpeedChange, 1))

        binding.speedFast.setOnClickListener(SpeedButtonClickListener(this, onSpeedChange, 2))
    }

    fun setOnSpeedVariableCallback(onSpeedVariable: (Boolean) -> Unit) {
        // Calling this again replaces the checkbox's earlier listener.
        binding.speedVariableCheck.setOnCheckedChangeListener(SpeedCheckedChangeListener(0, onSpeedVariable))
    }

    /**
     * Nothing is updated when visibility is not VISIBLE, so a value passed while hidden does not
     * appear later unless it is set again.
     */
    fun setSpeedValue(value: Float) = with(binding) {
        if (visibility != View.VISIBLE) return@with

        with(binding.speedArcText) {
            // The value is shown as the Float prints, so 5.5 reads "5.5m/s".
            text = "${value}m/s"
            // The sweep is 2 * value / 55 * 360 degrees: 5.5 gives 72 degrees and 27.5 gives a
            // full 360.
            sweepAngle = 2 * value / (maxSpeed - minSpeed) * 360
        }

        // Detach the listener so that moving the bar here does not report a user change
        speedSeekBar.apply {
            setOnSeekBarChangeListener(null)
            // The value is doubled before truncating: 5.5 gives progress 11.
            progress = (value * 2).toInt()
            // Truncation drops anything under half a step, so 5.74 also lands on progress 11. The
            // stored listener is then put back so that later user moves are reported.
            setOnSeekBarChangeListener(onSeekBarChangeListener)
        }
    }

    companion object {
        private const val DEFAULT_FLAG = 0
    }
}
