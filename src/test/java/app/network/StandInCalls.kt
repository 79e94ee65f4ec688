/*
 * Shared helpers for the network and screen tests. startStandIn sets the application reference,
 * initialises the MMKV store, starts StandInServer and turns on the test-server switch with the
 * server's URL, so requests made after it go to that server. stopStandIn ends the server.
 * awaitValue drives Robolectric's main looper until a LiveData answers. Tests call startStandIn
 * before building a view model and stopStandIn in a finally block.
 */
package app.network

import android.os.Looper
import androidx.lifecycle.LiveData
import app.mocklocation.HttpClients
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.AppUtils
import com.tencent.mmkv.MMKV
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/**
 * Starts the stand-in server on a free port and points the app's test-server switch at it. The tests
 * run on a plain Application (the app's own start-up is AnyGoAppTest's), so the two start-up steps
 * the network layer reads (application, store) are done here.
 */
fun startStandIn(): StandInServer {
    AppUtils.application = RuntimeEnvironment.getApplication()
    MMKV.initialize(RuntimeEnvironment.getApplication())
    val server = StandInServer.start()
    // The switch and the URL are written together; the URL carries whatever port the server was
    // given at start.
    AppPrefs.putBoolean("key_test_server", true)
    AppPrefs.putString(HttpClients.KEY_TEST_SERVER_URL, server.url())
    return server
}

/** Stops the server (the settings are the test's application's own, and go with it). */
fun stopStandIn(server: StandInServer) = server.stop()

/** Runs the main looper until the LiveData holds a value other than [old] (the reply of a request). */
fun <T> awaitValue(data: LiveData<T>, old: T? = null, timeoutMs: Long = 10_000): T {
    val end = System.currentTimeMillis() + timeoutMs
    // The loop ends when the value is non-null and differs from old. With the default old of null,
    // any first value ends it. When refreshing data that already holds a value, pass that value as
    // old; otherwise the stale value ends the wait at once.
    while (data.value == null || data.value == old) {
        // check throws IllegalStateException with this message once the deadline passes, after 10
        // 000 ms by default.
        check(System.currentTimeMillis() < end) { "no value within $timeoutMs ms" }
        // idle runs the queued main-looper tasks, where postValue results are applied. The short
        // sleep gives background request threads time to finish before the next pass.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    return data.value!!
}
