/*
 * Launches the app inside Robolectric the way a user would and reports what the main screen shows.
 * StartApp.main runs StartScreen through JUnitCore, prints every failure and exits with 0 or 1.
 * StartScreen.start brings up StandInServer and points the app's test-server preferences at it. It
 * then marks the active network as online, starts the launcher activity, follows the activity it
 * hands over to, prints the visible texts and writes a PNG of that screen. The server is stopped
 * in a finally block whatever fails in between.
 */
package com.dalnetro.anygoapp.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.mocklocation.HttpClients
import com.dalnetro.anygoapp.utils.AppPrefs
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.StandInServer
import java.io.File
import java.io.FileOutputStream

/**
 * The start command (README "Start"): brings the app up in Robolectric as a user would. Not a test
 * (surefire runs only *Test classes); run with
 * `mvn -B -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.dalnetro.anygoapp.start.StartApp -Drobolectric.usePreinstrumentedJars=false`.
 */
object StartApp {
    @JvmStatic
    fun main(args: Array<String>) {
        // runClasses runs StartScreen in this same process, using the RobolectricTestRunner named
        // on that class.
        val result = JUnitCore.runClasses(StartScreen::class.java)
        result.failures.forEach { println("START FAILED: ${it.message}\n${it.trace}") }
        // Output is flushed before System.exit so the failure traces printed above are not lost.
        System.out.flush()
        // The exit code is the only result a calling script sees: 0 when the run passed, 1
        // otherwise.
        System.exit(if (result.wasSuccessful()) 0 else 1)
    }
}

/** The run itself, inside Robolectric's sandbox (started by [StartApp]). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartScreen {

    /**
     * Runs under the qualifiers on this class: 360dp by 640dp at xhdpi, which is twice the base
     * density, so the screen is 720 by 1280 pixels.
     */
    @Test
    fun start() {
        // The stand-in servers on this machine, and the app's test-server setting pointed at them.
        val server = StandInServer.start()
        // The printed url is the same value stored in preferences on the next lines.
        println("Stand-in server at ${server.url()}")
        // Both preferences are written before any activity is created, so the launcher and main
        // screens see them from their first start.
        AppPrefs.putBoolean("key_test_server", true)
        AppPrefs.putString(HttpClients.KEY_TEST_SERVER_URL, server.url())
        try {
            // The device is online (Robolectric's default network has no internet capability).
            val app = RuntimeEnvironment.getApplication()
            // !! turns a missing service into an immediate failure instead of a later, less clear
            // one.
            val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
            val capabilities = ShadowNetworkCapabilities.newInstance()
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            // The capabilities holding INTERNET are attached to the active network, which is the
            // one app code asks about when it checks for a connection.
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
            // The launcher, as the home screen starts it.
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            println("Launcher: ${launch.component!!.className}")
            // setup() takes the activity through create, start, resume and visible. The looper is
            // then run so a delayed hand-over can fire.
            val welcome = Robolectric.buildActivity(activityClass(launch), launch).setup().get()
            runMainLooper(1500)
            // nextStartedActivity takes the next intent the launcher started. Null means no
            // hand-over happened within the 1500 ms.
            val next: Intent = shadowOf(welcome).nextStartedActivity
                ?: error("the launcher did not hand over to another screen")
            println("Launcher hands over to: ${next.component!!.className}")
            // The main screen is built from the launcher's own intent, so it gets whatever extras
            // the launcher put in.
            val main = Robolectric.buildActivity(activityClass(next), next).setup().get()
            // Allows a longer wait than the launcher so replies from the local server can arrive
            // and reach the views.
            runMainLooper(4000)

            println("---- main screen views ----")
            printViews(main.window.decorView)
            val decor = main.window.decorView
            // The decor size comes from the qualifiers, here 720 by 1280 pixels. createBitmap
            // throws if either size is 0, as it would be if no layout pass had happened.
            val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
            decor.draw(Canvas(bitmap))
            // A relative path, resolved against the working directory of the process.
            val png = File("target/start-screen.png")
            png.parentFile.mkdirs()
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screen written to ${png.absolutePath} (${bitmap.width}x${bitmap.height})")
        } finally {
            server.stop()
        }
    }

    /**
     * Class.forName throws if the component class is not on the classpath. The cast is unchecked,
     * so a class that is not an Activity only fails later, inside buildActivity.
     */
    @Suppress("UNCHECKED_CAST")
    private fun activityClass(intent: Intent): Class<Activity> =
        Class.forName(intent.component!!.className) as Class<Activity>

    /** Lets the main thread and the app's network replies run for about [ms] milliseconds. */
    private fun runMainLooper(ms: Long) {
        // Each round moves the main looper's clock forward by 50 ms and then sleeps 20 ms of real
        // time so background threads can post their replies. For ms = 1500 there are at most 75
        // rounds, so the looper clock moves at most 3750 ms.
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** Writes every shown view with a text (and every selected image) with its id name. */
    private fun printViews(view: View) {
        // isShown is false when this view or any ancestor is not visible, so whole hidden subtrees
        // are skipped.
        if (!view.isShown) return
        val name = if (view.id != View.NO_ID) {
            // Ids with no resource entry, such as generated ones, make getResourceEntryName throw.
            // The raw number is printed instead.
            try { view.resources.getResourceEntryName(view.id) } catch (e: Exception) { "#${view.id}" }
        } else view.javaClass.simpleName
        if (view is TextView && view.text.isNotEmpty()) println("$name: ${view.text}")
        if (view is ImageView && view.isSelected) println("$name: [selected]")
        // Children are visited depth-first in layout order, so the printed lines follow the view
        // tree.
        if (view is ViewGroup) for (i in 0 until view.childCount) printViews(view.getChildAt(i))
    }
}
