/*
 * Each callback overwrites the dialog's mode with the star count and re-checks the submit button:
 * 0 stars disables it, 3 enables it. A value that is not an Int throws ClassCastException first.
 */
package app.callbacks

import android.widget.Button
import app.dialog.ReviewDialog

/**
 * The review dialog's star callback (kind 2): keeps the chosen number of stars as the dialog's
 * mode and lets it be submitted once at least one star is chosen.
 */
class ValueHandler(val dialog: ReviewDialog, val kind: Int) : (Any?) -> Unit {
    override fun invoke(stars: Any?) {
        dialog.mode = stars as Int
        (dialog.binding.__deletionAdapterOfDeliverFavorite as Button).isEnabled = stars > 0
    }
}
