/*
 * Passes the layout's isActive flag to the callback on each click, so the callback alone decides
 * what exit does.
 */
package app.dialog

import android.view.View
import com.dalnetro.anygoapp.view.dialog.BottomWalkLayout

/** The walk panel's exit button: tells the callback whether a walk is under way. */
class BottomWalkToggleListener(private val callback: (Any?) -> Unit, private val layout: BottomWalkLayout) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        callback(layout.isActive)
    }
}
