/*
 * A Runnable whose action code picks one library call on first and second: a view transition, a
 * font callback, a lifecycle dispatch queue, finishing a scheduler job, renaming the running
 * thread around a task, or updating crash metadata. Both arguments are cast only inside run, so
 * the constructor accepts any pair and a wrong pairing fails only when the runnable runs.
 */
package app.callbacks

import android.app.job.JobParameters
import android.graphics.Typeface
import android.view.View
import androidx.constraintlayout.motion.widget.ViewTransition
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.DispatchQueue
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.common.base.Supplier
import com.google.common.util.concurrent.Callables
import com.google.firebase.crashlytics.internal.metadata.UserMetadata

/**
 * Roles of DispatchRunnable that are library internals (motion, fonts, lifecycle queue, transport
 * scheduler, thread naming, crash metadata); no job of the app runs them; kept out of the build.
 */
class DispatchRunnableLibraryParts(private val action: Int, private val first: Any, private val second: Any) :
    Runnable {
    override fun run() {
        when (action) {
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
                // Every action other than 5 to 9 lands here, so second must then be a list of
                // strings.
                UserMetadata.b(first as UserMetadata, second as MutableList<String>)
            }
        }
    }
}
