/*
 * The clicked view is not passed on; every click runs action exactly once.
 */
package app.review

import android.view.View

/** Runs its action on click (a title bar's back icon, the walk panel's buttons); kind names the use. */
class ActionClickListener(val action: () -> Unit, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        action()
    }
}
