/*
 * Builds a bottom panel for a walk session from an inflated layout, checking that every required
 * child exists before wrapping the used ones in a BottomWalkBinding. Callers push state in through
 * setters: updateControlButton switches the start/stop button, setRideInfo and
 * setDurationAndDistance fill title, duration and distance, and setSpeedValue moves the speed arc
 * and seek bar. User input flows out through the callbacks registered with
 * setOnSpeedChangeCallback and setOnSpeedVariableCallback. setOnSpeedChangeCallback must run
 * before setSpeedValue is called while the panel is visible, because setSpeedValue reattaches the
 * listener stored there.
 */
package com.dalnetro.anygoapp.view.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.utils.AppUtils
import com.dalnetro.anygoapp.view.ArcTextView
import app.binding.BottomWalkBinding
import app.dialog.ControlClickListener
import app.dialog.NoOpTouchListener
import app.dialog.SpeedCheckedChangeListener
import app.dialog.SpeedSeekBarListener

class BottomWalkLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs, 0) {
    /**
     * minValue and maxValue give the divisor 55 in the arc-angle formula of setSpeedValue.
     */
    val minValue = 1 // 最小值
    val maxValue = 56 // 最大值
    val defaultSpeed = 2 // 默认值
    var speedValue = 1
    var isActive: Boolean = false
    private lateinit var onSeekBarChangeListener: SpeedSeekBarListener

    val binding: BottomWalkBinding

    companion object {
        const val defaultMode = 0
    }



    init {
        // Inflated without attaching so the root can be added explicitly as this layout's child;
        // the root must be a ConstraintLayout or the cast when building the binding throws
        // ClassCastException.
        val view = LayoutInflater.from(context).inflate(R.layout.bottom_walk_layout, this, false)
        addView(view)

        // 依次查找子视图，缺少任何一个都抛出异常
        fun missingView(id: Int) = NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(id)
        )
        val speedIncreaseImage = ViewBindings.findChildViewById<ImageView>(view, 2131296442)
            ?: throw missingView(2131296442)
        val speedResetImage = ViewBindings.findChildViewById<ImageView>(view, 2131296443)
            ?: throw missingView(2131296443)
        val favButton = ViewBindings.findChildViewById<Button>(view, 2131296444)
            ?: throw missingView(2131296444)
        val speedDecreaseImage = ViewBindings.findChildViewById<ImageView>(view, 2131296447)
            ?: throw missingView(2131296447)
        val hintText = ViewBindings.findChildViewById<TextView>(view, 2131296449)
            ?: throw missingView(2131296449)
        val controlButton = ViewBindings.findChildViewById<TextView>(view, 2131296450)
            ?: throw missingView(2131296450)
        val speedVariableCheckBox = ViewBindings.findChildViewById<CheckBox>(view, 2131296451)
            ?: throw missingView(2131296451)
        val speedIcon = ViewBindings.findChildViewById<ImageView>(view, 2131296454)
            ?: throw missingView(2131296454)
        val speedSeekBar = ViewBindings.findChildViewById<SeekBar>(view, 2131296465)
            ?: throw missingView(2131296465)
        // These lookups keep no reference: they only make construction fail when a child that the
        // binding does not hold is missing from the layout.
        ViewBindings.findChildViewById<TextView>(view, 2131296466) ?: throw missingView(2131296466)
        ViewBindings.findChildViewById<TextView>(view, 2131296467) ?: throw missingView(2131296467)
        ViewBindings.findChildViewById<TextView>(view, 2131296468) ?: throw missingView(2131296468)
        ViewBindings.findChildViewById<TextView>(view, 2131296469) ?: throw missingView(2131296469)
        val speedArcText = ViewBindings.findChildViewById<ArcTextView>(view, 2131296470)
            ?: throw missingView(2131296470)
        val distanceText = ViewBindings.findChildViewById<TextView>(view, 2131296472)
            ?: throw missingView(2131296472)
        val labelText = ViewBindings.findChildViewById<TextView>(view, 2131296473)
            ?: throw missingView(2131296473)
        val durationText = ViewBindings.findChildViewById<TextView>(view, 2131296476)
            ?: throw missingView(2131296476)
        val titleText = ViewBindings.findChildViewById<TextView>(view, 2131296477)
            ?: throw missingView(2131296477)
        ViewBindings.findChildViewById<View>(view, 2131296478) ?: throw missingView(2131296478)

        binding = BottomWalkBinding(
            view as ConstraintLayout,
            speedIncreaseImage,
            speedResetImage,
            favButton,
            speedDecreaseImage,
            hintText,
            controlButton,
            speedVariableCheckBox,
            speedIcon,
            speedSeekBar,
            speedArcText,
            distanceText,
            labelText,
            durationText,
            titleText
        )

        // Set on the panel itself, so it only receives touches that no child view consumes.
        setOnTouchListener(NoOpTouchListener(5))
    }

    /**
     * 开始按钮
     *
     */
    fun updateControlButton(controlBtnId: Int) {
        // Only the two walk icons are recognised: running shows the stop text and stop background,
        // stopped shows the start ones, and any other id leaves the button as it was.
        if (controlBtnId == R.mipmap.ic_walk_running) {
            binding.controlButton.setText(context.getString(R.string.str_stop))
            binding.controlButton.setBackground(
                AppCompatResources.getDrawable(
                    context,
                    R.drawable.widget_control_stop_bg
                )
            )
        } else if (controlBtnId == R.mipmap.ic_walk_stopped) {
            binding.controlButton.setText(context.getString(R.string.str_start))
            binding.controlButton.setBackground(
                AppCompatResources.getDrawable(
                    context,
                    R.drawable.widget_control_start_bg
                )
            )
        }
    }

    fun setRideInfo(title: String, time: String, distance: String) {
        binding.titleText.text = title
        if (time.length>0 ) {
            binding.durationText.visibility = VISIBLE
            val durationsLong = time.toDouble().toLong()
            binding.durationText.text = AppUtils.getDuration(durationsLong)
        } else {
            binding.durationText.visibility = GONE
        }
        // An empty distance keeps whatever distance text was shown before rather than clearing it.
        if (distance.length>0) {
            val distanceLong = distance.toDouble().toLong()
            // Metres are truncated first: "999.9" shows 999m, while "1534" is at least 1000 and
            // shows 1.53km.
            val distanceStr = if (distanceLong < 1000L) {
                "${distanceLong}m"
            } else {
                // String.format uses the default locale, so the decimal separator may be a comma
                // on some devices.
                String.format("%.2fkm", (distanceLong / 1000.0))
            }
            binding.distanceText.text = distanceStr
        }
    }

    fun setDurationAndDistance(durations: Long, distance: Double) {
        // Zero duration hides the field, as an empty time string does in setRideInfo.
        if (durations!=0L) {
            binding.durationText.visibility = VISIBLE
            binding.durationText.text = AppUtils.getDuration(durations)
        } else {
            binding.durationText.visibility = GONE
        }
        // Zero distance leaves the previous text in place; other values are truncated to whole
        // metres, so 1534.9 shows 1.53km.
        if (distance!=0.0) {
            val distanceLong = distance.toLong()
            val distanceStr = if (distanceLong < 1000L) {
                "${distanceLong}m"
            } else {
                String.format("%.2fkm", (distanceLong / 1000.0))
            }
            binding.distanceText.text = distanceStr
        }
    }

    /**
     * Returns the displayed, localised label, so callers comparing it must use the same str_start
     * or str_stop strings.
     */
    fun getControlBtnText(): String {
        return binding.controlButton.text.toString()
    }

    fun setFavBtnSelected(isFav: Boolean) {
        binding.favButton.isSelected = isFav
    }

    fun setOnSpeedChangeCallback(onSpeedChange: (Float) -> Unit) {
        // Kept in a field so setSpeedValue can detach and reattach this same listener.
        onSeekBarChangeListener = SpeedSeekBarListener(this, onSpeedChange, 1)
        binding.speedSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener)
        // Each speed image gets its own ControlClickListener, told apart by the integer argument,
        // all forwarding to the same onSpeedChange callback.
        binding.speedDecreaseImage.setOnClickListener(ControlClickListener(this, onSpeedChange, 0))
        binding.speedIncreaseImage.setOnClickListener(ControlClickListener(this, onSpeedChange, 1))
        binding.speedResetImage.setOnClickListener(ControlClickListener(this, onSpeedChange, 2))
    }
    fun setOnSpeedVariableCallback(onSpeedVariable: (Boolean) -> Unit) {
        binding.speedVariableCheckBox.setOnCheckedChangeListener(SpeedCheckedChangeListener(1, onSpeedVariable))
    }

    fun setSpeedValue(value: Float) {
        // While the panel is not visible nothing is updated, so the arc and seek bar keep their
        // old values until the next call made while visible.
        if (visibility == View.VISIBLE) {
            binding.speedArcText.text = "${value}m/s"

            // 根据值计算角度 (360度角)
            // (当前值 * 2 / (最大值 - 最小值)) * 360
            val angle = ((value * 2) / (maxValue - minValue) * 360).toFloat()
            binding.speedArcText.setSweepAngle(angle)

            // Without detaching, setting progress below would invoke the seek bar listener for a
            // change made in code.
            binding.speedSeekBar.setOnSeekBarChangeListener(null) // 暂时移除监听器
            // The seek bar counts half-steps: value 2.5 sets progress 5, and the product is
            // truncated, so 2.7 also gives 5.
            binding.speedSeekBar.progress = (2 * value).toInt()
            binding.speedSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener)  // 重新添加监听器
        }
    }


}
