/*
 * Lets the user resize the card by dragging its bottom-right corner. A down event records the
 * start size and touch point, and sets resizing if the touch lands within cornerSize of the
 * visible corner. Move events add the drag offset to the start size, clamp it and assign new
 * FrameLayout params. Up or cancel requests layout and clears the flag; returning false leaves
 * touches with child views.
 */
package com.dalnetro.anygoapp.view

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import com.bumptech.glide.c_2

class CustomCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    private var resizing = false
    private var touchStartX = 0f
    private var touchStartY = 0f
    private var startWidth = 0
    private var startHeight = 0
    /**
     * These are compared directly with raw screen coordinates and view sizes.
     */
    private val cornerSize = c_2.g(20f)
    private val minWidth = c_2.g(250f)
    private val minHeight = c_2.g(150f)
    /**
     * This is the display width less c_2.g(40f); without a WindowManager or display the width term
     * is 0, so the limit goes negative.
     */
    private val maxWidth = ((context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?)?.defaultDisplay?.let { Point().also { size -> it.getSize(size) }.x } ?: 0) - c_2.g(40f)
    /**
     * This is half the display height, or 0 when the display can't be read.
     */
    private val maxHeight = ((context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?)?.defaultDisplay?.let { Point().also { size -> it.getSize(size) }.y } ?: 0) / 2
    private val visibleRect = Rect()

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val x = ev.x
        val y = ev.y

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startWidth = width
                startHeight = height
                touchStartX = x
                touchStartY = y
                // Screen-space bounds, so they can be compared with rawX and rawY below.
                this.getGlobalVisibleRect(visibleRect)
                // Resizing starts only when the touch lands in the bottom-right corner
                if (ev.rawX > visibleRect.right - cornerSize && ev.rawY > visibleRect.bottom - cornerSize) {
                    resizing = true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (resizing) {
                    val deltaX = x - touchStartX
                    val deltaY = y - touchStartY
                    visibleRect.right = (visibleRect.right + deltaX).toInt()
                    visibleRect.bottom = (visibleRect.bottom + deltaY).toInt()
                    // The size follows the total offset from the down point: a start width of 300
                    // and a drag of 50 gives 350.
                    val newWidth = (startWidth + deltaX).toInt()
                    val newHeight = (startHeight + deltaY).toInt()

                    // 控制宽度在 minWidth 到 maxWidth 之间
                    val finalWidth = newWidth.coerceAtLeast(minWidth).coerceAtMost(maxWidth)
                    // 控制高度在 minHeight 到 maxHeight 之间
                    val finalHeight = newHeight.coerceAtLeast(minHeight).coerceAtMost(maxHeight)

                    // 更新视图的大小
                    layoutParams = FrameLayout.LayoutParams(finalWidth, finalHeight)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (resizing) {
                    requestLayout()
                    // Clearing the flag means the next gesture must start in the corner again.
                    resizing = false
                }
            }
        }
        return false
    }
}
