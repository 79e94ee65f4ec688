/*
 * The action runs before the view is set to GONE, so it still sees the sheet visible.
 */
package app.dialog

import android.view.View

/** A bottom-sheet button: runs its action, then hides the sheet; kind names the button. */
class DialogButtonClickListener(val action: () -> Unit, val layout: View, val kind: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        action()
        layout.visibility = View.GONE
    }
}
