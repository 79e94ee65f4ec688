/*
 * A round joystick drawn as an outer grey disc, an inner blue disc holding a start or pause icon,
 * and a small blue knob that rides a ring between the two. onMeasure derives every radius and the
 * icon size from the measured width. onTouchEvent handles two kinds of gesture. A press that
 * starts inside the inner disc toggles status between START and PAUSE. A press that starts outside
 * it moves the knob along the ring and reports the touch angle to the callback set by
 * setJoyStickCallback. The knob position is stored together with anchorRadius so that a later
 * measure can rescale it.
 */
package com.dalnetro.anygoapp.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.utils.toView
import kotlin.math.atan2
import kotlin.math.pow
import kotlin.math.sqrt
import app.review.JoyStickMode
import app.review.JoyStickStatus

class JoyStickView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : AppCompatImageView(context, attrs, 0) {

    private val innerPaint: Paint = Paint()
    private val outerPaint: Paint = Paint()
    private val middlePaint: Paint = Paint()
    private val knobPaint: Paint = Paint()

    /**
     * Must be set through setJoyStickCallback before any direction gesture. ACTION_MOVE in
     * CHANGE_DIRECTION mode and the ACTION_UP that ends such a gesture both invoke it, and reading
     * an unassigned lateinit throws.
     */
    private lateinit var offsetBlock: (degree: Float) -> Unit

    /**
     * These are the defaults before the first measure. An outer radius of 150 gives INNER_RADIUS
     * 82.5 and MIDDLE_RADIUS (150 - 82.5 - 10) / 2 = 28.75, which is the knob's radius.
     */
    private var OUT_RADIUS = 150f
    private var INNER_RADIUS = OUT_RADIUS * 0.55f
    private var INNER_AND_OUT_GAP = 10f
    private var MIDDLE_RADIUS = (OUT_RADIUS - INNER_RADIUS - INNER_AND_OUT_GAP) / 2

    /**
     * The knob starts at the top of its ring. x is the centre, and y is 28.75 + 5 = 33.75, which
     * equals 150 minus the ring distance 82.5 + 5 + 28.75 = 116.25.
     */
    private var knobX = OUT_RADIUS
    private var knobY = MIDDLE_RADIUS + (INNER_AND_OUT_GAP / 2)
    /**
     * anchorRadius is the OUT_RADIUS at which anchorStartX/Y were recorded, so onMeasure can rescale
     * the knob to a new size.
     */
    private var anchorRadius = OUT_RADIUS
    private var anchorStartX = OUT_RADIUS
    private var anchorStartY = MIDDLE_RADIUS + (INNER_AND_OUT_GAP / 2)

    /**
     * The initial icon side is the inner radius divided by the square root of 2.5, converted by
     * toView to the Int that createScaledBitmap needs. onMeasure replaces it using the square root
     * of 2.
     */
    private var bitmapSize =
        (sqrt(INNER_RADIUS.pow(2) / 2.5)).toFloat().toView()
    private var bitmapLeft = OUT_RADIUS - (bitmapSize / 2)
    private var bitmapTop = OUT_RADIUS - (bitmapSize / 2)
    /**
     * The raw drawables are kept so that each measure can rescale them to the new icon size
     * without decoding again. A null result from decodeResource throws here through !!.
     */
    private val startBitmapRaw = BitmapFactory.decodeResource(resources, R.drawable.ic_start_color)!!
    private var startBitmap = Bitmap.createScaledBitmap(startBitmapRaw, bitmapSize, bitmapSize, false)
    private val pauseBitmapRaw = BitmapFactory.decodeResource(resources, R.drawable.ic_pause)!!
    private var pauseBitmap = Bitmap.createScaledBitmap(pauseBitmapRaw, bitmapSize, bitmapSize, false)

    /**
     * mode records where the current gesture began and decides how MOVE and UP are handled. status
     * is public, and onDraw also uses it to choose which icon to paint.
     */
    private var mode = JoyStickMode.PAUSE_START
    var status = JoyStickStatus.START

    init {
        innerPaint.color = context.getColor(R.color.main_blue)
        innerPaint.style = Paint.Style.FILL_AND_STROKE
        outerPaint.color = context.getColor(R.color.main_gray)
        outerPaint.style = Paint.Style.FILL_AND_STROKE
        middlePaint.color = context.getColor(R.color.main_blue)
        middlePaint.style = Paint.Style.FILL_AND_STROKE
        knobPaint.color = context.getColor(R.color.main_gray)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.apply {
            drawCircle(OUT_RADIUS, OUT_RADIUS, OUT_RADIUS, outerPaint)
            drawCircle(OUT_RADIUS, OUT_RADIUS, INNER_RADIUS, innerPaint)
            drawCircle(knobX, knobY, MIDDLE_RADIUS, middlePaint)
            // The icon drawn is the opposite of the status: START paints the pause icon, and PAUSE
            // paints the start icon.
            when (status) {
                JoyStickStatus.START -> {
                    drawBitmap(pauseBitmap, bitmapLeft, bitmapTop, knobPaint)
                }
                JoyStickStatus.PAUSE -> {
                    drawBitmap(startBitmap, bitmapLeft, bitmapTop, knobPaint)
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only the width is read and the height spec is ignored, so the view is always measured as
        // a square of OUT_RADIUS.toInt() * 2. For example, a width of 301 gives OUT_RADIUS 150.5
        // and a measured size of 300 by 300.
        val size = MeasureSpec.getSize(widthMeasureSpec).toFloat()

        OUT_RADIUS = size / 2
        INNER_RADIUS = OUT_RADIUS * 0.55f
        // The gap scales with the size. A width of 300 gives OUT_RADIUS 150, a gap of 10 and a
        // middle radius of 28.75, the same as the defaults.
        INNER_AND_OUT_GAP = OUT_RADIUS / 15
        MIDDLE_RADIUS = (OUT_RADIUS - INNER_RADIUS - INNER_AND_OUT_GAP) / 2
        // The last knob position is scaled by the ratio of the new radius to anchorRadius. For
        // example, a knob anchored at (150, 33.75) with anchorRadius 150 moves to (300, 67.5) when
        // the width becomes 600.
        knobX = (OUT_RADIUS / anchorRadius) * anchorStartX
        knobY = (OUT_RADIUS / anchorRadius) * anchorStartY
        bitmapSize = (sqrt(INNER_RADIUS.pow(2) / 2)).toView()
        bitmapLeft = OUT_RADIUS - (bitmapSize / 2)
        bitmapTop = OUT_RADIUS - (bitmapSize / 2)
        startBitmap = Bitmap.createScaledBitmap(startBitmapRaw, bitmapSize, bitmapSize, false)
        pauseBitmap = Bitmap.createScaledBitmap(pauseBitmapRaw, bitmapSize, bitmapSize, false)
        setMeasuredDimension(OUT_RADIUS.toInt() * 2, OUT_RADIUS.toInt() * 2)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // The press's distance from the centre decides the gesture. Inside INNER_RADIUS it
                // is a start/pause tap and the base ImageView gets the event. Otherwise returning
                // true claims the gesture, so the MOVE and UP events come here.
                if (sqrt(
                        ((event.x - OUT_RADIUS).pow(2) + (event.y - OUT_RADIUS).pow(2))
                    ) < INNER_RADIUS
                ) {
                    mode = JoyStickMode.PAUSE_START
                    return super.onTouchEvent(event)
                }
                mode = JoyStickMode.CHANGE_DIRECTION
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                when (mode) {
                    JoyStickMode.CHANGE_DIRECTION -> {
                        // Project the touch point onto the ring the knob moves along
                        val distance = INNER_RADIUS + (INNER_AND_OUT_GAP / 2) + MIDDLE_RADIUS
                        val distanceFromCenter =
                            sqrt((event.x - OUT_RADIUS).pow(2) + (event.y - OUT_RADIUS).pow(2))
                        // Scaling the touch offset by distance / distanceFromCenter puts the point
                        // on that ring. With the defaults, a touch at (250, 150) gives scale
                        // 116.25 / 100, an x offset of 116.25, a y offset of 0, and a knob at
                        // (266.25, 150).
                        val scale = distance / distanceFromCenter
                        val knobOffsetX = when {
                            event.x > OUT_RADIUS -> (event.x - OUT_RADIUS) * scale
                            else -> (OUT_RADIUS - event.x) * scale
                        }
                        // The y offset is rebuilt from the ring radius by Pythagoras, since both
                        // offsets are positive magnitudes. The signs are then restored from the
                        // side of the centre the touch lies on.
                        val knobOffsetY = sqrt(distance.pow(2) - knobOffsetX.pow(2))
                        knobY = when {
                            event.y > OUT_RADIUS -> (OUT_RADIUS + knobOffsetY)
                            else -> (OUT_RADIUS - knobOffsetY)
                        }
                        knobX = when {
                            event.x > OUT_RADIUS -> (OUT_RADIUS + knobOffsetX)
                            else -> (OUT_RADIUS - knobOffsetX)
                        }
                        // The new position is stored with the current radius so that onMeasure can
                        // rescale it.
                        anchorRadius = OUT_RADIUS
                        anchorStartX = knobX
                        anchorStartY = knobY
                        invalidate()
                        // The callback gets the angle of the raw touch point, which lies on the
                        // same ray from the centre as the knob.
                        offsetBlock.invoke(
                            angleBetween(
                                PointF(OUT_RADIUS, OUT_RADIUS),
                                PointF(event.x, event.y)
                            )
                        )
                        return true
                    }
                    else -> {}
                }
            }

            MotionEvent.ACTION_UP -> {
                // A gesture that began in the inner disc flips status on release, wherever the
                // finger ends, and redraws to swap the icon. A direction gesture instead reports
                // its final angle.
                if (mode == JoyStickMode.PAUSE_START) {
                    if (status == JoyStickStatus.START) {
                        status = JoyStickStatus.PAUSE
                        invalidate()
                    } else {
                        status = JoyStickStatus.START
                        invalidate()
                    }
                    return super.onTouchEvent(event)
                }
                offsetBlock.invoke(
                    angleBetween(
                        PointF(OUT_RADIUS, OUT_RADIUS),
                        PointF(event.x, event.y)
                    )
                )
                return true
            }
        }
        // Other actions, and moves during a start/pause gesture, are consumed with no effect.
        return true
    }

    fun setJoyStickCallback(offsetBlock: (degree: Float) -> Unit) {
        this.offsetBlock = offsetBlock
    }

    /**
     * Each setter below stores only its own field. The knob, the icon and the other radii are not
     * recomputed, and the next onMeasure overwrites all four values from the width.
     */
    fun getINNER_AND_OUT_GAP(): Float {
        return INNER_AND_OUT_GAP
    }

    fun setINNER_AND_OUT_GAP(gap: Float) {
        INNER_AND_OUT_GAP = gap
    }

    fun getOUT_RADIUS(): Float {
        return OUT_RADIUS
    }

    fun setOUT_RADIUS(out: Float) {
        OUT_RADIUS = out
    }

    fun getINNER_RADIUS(): Float {
        return INNER_RADIUS
    }

    fun setINNER_RADIUS(inner: Float) {
        INNER_RADIUS = inner
    }

    fun getMIDDLE_RADIUS(): Float {
        return MIDDLE_RADIUS
    }

    fun setMIDDLE_RADIUS(middle: Float) {
        MIDDLE_RADIUS = middle
    }

    companion object {
        /**
         * Returns atan2 of the offset in radians, plus π/2, plus 2π. Straight up from the centre
         * gives 2π, and straight right gives 5π/2. The result stays in radians, whatever the
         * callback's parameter is named, and is not reduced to a single turn.
         */
        fun angleBetween(center: PointF, current: PointF): Float {
            val dx: Float = current.x - center.x
            val dy: Float = current.y - center.y
            return ((atan2(dy.toDouble(), dx.toDouble()).toFloat() + Math.PI / 2 + Math.PI * 2).toFloat())
        }
    }
}
