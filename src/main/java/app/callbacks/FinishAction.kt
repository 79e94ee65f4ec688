/*
 * Invoking does nothing for any mode but 1.
 */
package app.callbacks

import android.app.Activity

/**
 * Action handed to a dialog button; [mode] selects what it does with [target]. Mode 1 closes the
 * activity (the update screen's error dialog).
 */
class FinishAction(val target: Any, val mode: Int) : () -> Unit {
    override fun invoke() {
        when (mode) {
            // The cast throws ClassCastException unless target is an Activity.
            1 -> (target as Activity).finish()
        }
    }
}
