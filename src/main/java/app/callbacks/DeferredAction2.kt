package app.callbacks

import com.symera.itubego.activitys.RegisterActivity
import register.RegisterDialogAction

/**
 * Shared runnable; [mode] selects the action and [target] is the object it acts on. This is the
 * register screen's mode (any value the other modes do not take: the licence server could not be
 * reached) of the class of the same name, whose other modes stay in
 * src/unbuilt/java/app/callbacks/DeferredAction2.kt until their issues bring them in.
 */
class DeferredAction2(val target: Any, val mode: Int) : Runnable {
    /**
     * Each mode casts target to a specific type. A mismatched target throws ClassCastException
     * when the runnable runs.
     */
    override fun run() {
        when (mode) {
            else -> {
                val activity = (target as RegisterActivity)
                val dialog = activity.mRegisterDialog
                val conversationId = activity.getString(2131755331)
                val str = ""
                val confirmLabel = activity.getString(2131755058)
                dialog.setDialogTexts(conversationId, str, confirmLabel)
                // This uses the same texts as mode 2 but different actions for the two buttons.
                dialog.setConfirmListeners({}, RegisterDialogAction(activity, 2))
                dialog.show()
                // The progress dialog is dismissed only after the register dialog has been shown.
                activity.mProgressDialog.dismiss()
            }
        }
    }
}
