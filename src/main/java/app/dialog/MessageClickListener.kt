/*
 * Both kinds run the same dismiss, so kind does not change what a click does.
 */
package app.dialog

import android.view.View

/** The message dialog's close icon (kind 0) and second button (kind 1): both dismiss it. */
class MessageClickListener(val dialog: MessageDialog, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
