package crash

import android.os.Bundle
import app.log.LogHelper
import com.dalnetro.anygoapp.utils.AnalyticsUtils

class UncaughtCrashHandler : Thread.UncaughtExceptionHandler {
    // The handler in place before this one ends the process once the crash is logged.
    private val previous = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(t: Thread, e: Throwable) {
        LogHelper.log("JavaCrash")
        LogHelper.logThrowable(e)
        AnalyticsUtils.analyticsInstance.value.logEvent("JavaCrash", Bundle().apply {
            // Up to 100 characters of the message, starting at "activity" when present
            putString("message", e.message.orEmpty().let {
                // indexOf gives -1 when "activity" is absent, so the clamp starts the excerpt at
                // 0. A null message gives an empty string.
                val start = it.indexOf("activity").coerceAtLeast(0)
                it.substring(start, minOf(start + 100, it.length))
            })
        })
        previous?.uncaughtException(t, e)
    }
}
