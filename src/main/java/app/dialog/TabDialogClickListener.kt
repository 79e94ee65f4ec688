/*
 * Each control gets its own instance with a fixed code; every code other than 0 and 1 selects the
 * second tab.
 */
package app.dialog

import android.view.View

/** The purchase-choice dialog's close icon (code 0) and its two tabs (codes 1 and 2). */
class TabDialogClickListener(val dialog: TabDialog, val code: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (code) {
            0 -> dialog.dismiss()
            1 -> dialog.selectFirstTab()
            else -> dialog.selectSecondTab()
        }
    }
}
