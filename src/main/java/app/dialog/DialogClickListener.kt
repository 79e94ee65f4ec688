/*
 * The action runs before dismiss, so it can still read the dialog's views while the dialog is
 * showing.
 */
package app.dialog

import android.app.Dialog
import android.view.View

/** A dialog button: runs its action, then closes the dialog; kind names the button. */
class DialogClickListener(val action: () -> Unit, val dialog: Dialog, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        action()
        dialog.dismiss()
    }
}
