/*
 * Tests the application class under Robolectric's default setup, which runs the app's own
 * onCreate. The first test checks the references onCreate stores and the channel links it loads,
 * then logs a line and polls for it in the day's log file. The second test calls
 * UncaughtCrashHandler directly and checks that the crash reaches the process-wide default handler
 * the test installed.
 */
package com.dalnetro.anygoapp

import app.channel.ChannelConfig
import app.log.FileLogger
import app.log.LogHelper
import com.dalnetro.anygoapp.utils.AppUtils
import crash.UncaughtCrashHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AnyGoAppTest {

    @Test
    fun startsLogsToTheDayFileAndLoadsChannelLinks() {
        // No @Config application is given here, unlike the network tests, so Robolectric builds
        // the manifest's application class.
        val app = RuntimeEnvironment.getApplication() as AnyGoApp
        // onCreate ran to its last step
        assertSame(app, AppUtils.application)
        assertSame(app, AnyGoApp.getAppInstance())
        assertEquals("http://127.0.0.1:8089/purchase?lang=en", ChannelConfig.purchaseUrl)
        assertEquals("http://127.0.0.1:8089/download", ChannelConfig.downloadUrl)
        assertEquals("http://127.0.0.1:8089/guide?lang=en", ChannelConfig.wactUrl)

        LogHelper.log("issue3 start-up line")
        // the process keeps the first FileLogger it made, with that app's log folder
        val dir = File(FileLogger.instance.directory)
        // The expected file name is the current date as yyyy-MM-dd followed by .txt, inside the
        // logger's directory.
        val dayFile = File(dir, SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date()) + ".txt")
        // The write may land after the log call returns, so the test polls for up to 5 s. If the
        // line never appears, the loop simply ends and the assertion below reports it.
        val deadline = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < deadline &&
            !(dayFile.exists() && dayFile.readText().contains("issue3 start-up line"))) {
            Thread.sleep(20)
        }
        assertTrue(dayFile.readText().contains("issue3 start-up line"))
    }

    @Test
    fun aCrashIsHandedOnToTheHandlerThatEndsTheProcess() {
        // The default handler is process-wide, so the previous one is saved here and restored in
        // finally; otherwise it would leak into later tests.
        val earlier = Thread.getDefaultUncaughtExceptionHandler()
        val handedOn = mutableListOf<Throwable>()
        // Recording instead of exiting lets the test keep running after the crash is passed on.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> handedOn.add(e) }
        try {
            val crash = IllegalStateException("activity gone")
            UncaughtCrashHandler().uncaughtException(Thread.currentThread(), crash)
            // Exactly one hand-off of the same Throwable instance is expected; a second call or a
            // wrapped exception fails the comparison.
            assertEquals(listOf(crash), handedOn)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(earlier)
        }
    }
}
