package app.callbacks

import android.app.job.JobParameters
import android.graphics.Typeface
import android.view.View
import androidx.constraintlayout.motion.widget.ViewTransition
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.DispatchQueue
import com.android.billingclient.api.BillingResult
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.common.base.Supplier
import com.google.common.util.concurrent.Callables
import com.google.firebase.crashlytics.internal.metadata.UserMetadata
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.activity.MainActivity
import com.dalnetro.anygoapp.activity.UpdateActivity
import com.dalnetro.anygoapp.utils.AppUtils

/**
 * Runnable that dispatches on action. first and second are cast per branch, so a pair that does
 * not match the action's types throws ClassCastException when run.
 */
class DispatchRunnable(private val action: Int, private val first: Any, private val second: Any) :
    Runnable {
    override fun run() {
        when (action) {
            2 -> (first as MainActivity).run {
                mInstallGameDialog.setTexts(
                    "",
                    getString(R.string.must_install_game).replace("XXXX", second as String),
                    getString(R.string.install_now_title)
                )
                mInstallGameDialog.showCloseButton()
            }
            3 -> {
                val m = first as MainActivity
                AppUtils.showToast(m, m.getString(R.string.purchase_fail))
                AppUtils.showToast(m, "purchase response code:${(second as BillingResult).responseCode}")
            }
            4 -> {
                (first as UpdateActivity).checkUpdate(second as String)
            }
            5 -> {
                ViewTransition.a(first as ViewTransition, second as Array<View>)
            }
            6 -> {
                ResourcesCompat.FontCallback.a(first as ResourcesCompat.FontCallback, second as Typeface)
            } 
            7 -> {
                DispatchQueue.a(first as DispatchQueue, second as Runnable)
            }
            8 -> {
                (first as JobInfoSchedulerService).jobFinished(
                    second as JobParameters,
                    false
                )
            }
            9 -> {
                // Runs the task under the supplied thread name, then restores the old name
                val task = second as Runnable
                val thread = Thread.currentThread()
                val oldName = thread.name
                // The old name is restored only when this call returned true. The finally block
                // restores it even when the task throws.
                val renamed = Callables.a((first as Supplier<*>).get() as String, thread)
                try {
                    task.run()
                } finally {
                    if (renamed) {
                        Callables.a(oldName, thread)
                    }
                }
            }
            else -> {
                UserMetadata.b(first as UserMetadata, second as MutableList<String>)
            }
        }
    }
}
