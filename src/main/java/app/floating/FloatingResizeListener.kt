/*
 * Resizes an overlay window as a square by horizontal drag. Its side is kept between the service's
 * window width and three quarters of the display width. ACTION_DOWN records the current root width
 * and touch x. Each ACTION_MOVE adds the total horizontal travel to that width, clamps the result
 * and applies it to both width and height through the service's window manager.
 */
package app.floating

import android.content.Context
import android.graphics.Point
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.viewbinding.ViewBinding
import com.dalnetro.anygoapp.service.FloatingWindowService

class FloatingResizeListener(
    private val service: FloatingWindowService,
    private val touchBinding: ViewBinding,
    private val params: WindowManager.LayoutParams
) : View.OnTouchListener {

    /**
     * The lower bound is read once at construction, so later changes to the service's window width
     * are not seen.
     */
    private val minSize: Int = service.windowWidth
    private val maxSize: Int
    private var initialSize: Int = 0
    private var initialTouchRawX: Float = 0f

    init {
        val windowManager = service.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        var width = 0
        if (windowManager != null) {
            val display = windowManager.defaultDisplay
            val point = Point()
            display.getSize(point)
            width = point.x
        }
        // A 1080-pixel display gives 810. Without a window manager the width stays 0, and so does
        // maxSize.
        maxSize = width * 3 / 4
    }

    override fun onTouch(button: View, event: MotionEvent): Boolean {
        val binding = touchBinding
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                button.isPressed = true
                initialSize = binding.root.width
                binding.root.height
                initialTouchRawX = event.rawX
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                button.isPressed = false
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val deltaX = (event.rawX - initialTouchRawX).toInt()
                var newSize = initialSize + deltaX

                // The minimum is applied first and the maximum second, so if maxSize is below
                // minSize the result is maxSize. Example with initial 300 and max 810: a drag of
                // +200 gives 500, and +600 gives 900, clamped to 810.
                if (newSize < minSize) newSize = minSize
                if (newSize > maxSize) newSize = maxSize

                params.height = newSize
                params.width = newSize

                // Throws if the service has no window manager.
                val windowManager = service.windowManager!!
                windowManager.updateViewLayout(binding.root, params)
                return true
            }
            else -> return false
        }
    }
}
