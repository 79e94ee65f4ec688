/*
 * onTouch returns true for every event, including down, move and up, and kind has no effect on
 * that result.
 */
package app.dialog

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/** Swallows touches on a bottom sheet so they do not reach the map beneath it; kind names the sheet. */
class NoOpTouchListener(val kind: Int) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean = true
}
