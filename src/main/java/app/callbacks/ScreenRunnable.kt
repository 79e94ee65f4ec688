/*
 * Runs one screen action per invocation, picked by mode: mode 0 starts an update check, mode 1
 * wires and shows a settings dialog, and mode 2 and every other mode fill and show a register
 * dialog. Nothing is kept between runs. Everything is read from target, whose type must match the
 * mode chosen when the runnable was built.
 */
package app.callbacks

import com.dalnetro.anygoapp.activity.AboutActivity
import com.dalnetro.anygoapp.activity.SettingActivity
import com.dalnetro.anygoapp.activity.UpdateActivity
import com.dalnetro.anygoapp.utils.AppPrefs
import com.symera.itubego.activitys.RegisterActivity
import register.RegisterDialogAction

/**
 * Shared runnable; [mode] selects the action and [target] is the object it acts on. Modes 0-2 are
 * the about/settings/update screens'; any value the other modes do not take is the register
 * screen's (the licence server could not be reached). Modes 3-7 act on library classes and stay in
 * src/unbuilt/java/app/callbacks/ScreenRunnable.kt.
 */
class ScreenRunnable(val target: Any, val mode: Int) : Runnable {
    /**
     * Each mode casts target to a specific type. A mismatched target throws ClassCastException
     * when the runnable runs.
     */
    override fun run() {
        when (mode) {
            0 -> {
                // The preference decides which of the two view models fetches the update JSON.
                val useController = AppPrefs.isGoogleChannel()
                // Only one view model starts a load per run; for example, when isGoogleChannel()
                // returns true, checkUpdate() is not called at all.
                val activity = target as AboutActivity
                if (useController) {
                    activity.controllerJsonViewModel.loadController()
                } else {
                    activity.updateJsonViewModel.checkUpdate()
                }
            }
            1 -> {
                val activity = (target as SettingActivity)
                val dialog = activity.mExpiredDialog
                // The action is attached before show, so the dialog's button is already wired when
                // it first appears.
                dialog.setOkClickListener { SettingClickAction(activity, 5).invoke() }
                dialog.show()
            }
            2 -> {
                val activity = (target as UpdateActivity)
                val dialog = activity.mRegisterDialog
                // getString resolves against the activity, so both dialog texts follow its current
                // locale and configuration.
                val conversationId = activity.getString(2131755331)
                // The middle text is always empty here, so only the first and third strings carry
                // content.
                val str = ""
                val confirmLabel = activity.getString(2131755058)
                dialog.setDialogTexts(conversationId, str, confirmLabel)
                // The confirm listeners are set before show, so both buttons respond from the
                // first display.
                dialog.setConfirmListeners({}, FinishAction(activity, 1))
                dialog.show()
            }
            else -> {
                // Any mode other than 0, 1 or 2 reaches this branch, for example 9 or -1. Such a
                // runnable must therefore be built with a RegisterActivity target.
                val activity = (target as RegisterActivity)
                val dialog = activity.mRegisterDialog
                // These are the same resource ids and the same empty middle text as mode 2, so
                // both register dialogs read alike.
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
