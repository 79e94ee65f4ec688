package app.network

import android.os.Looper
import androidx.lifecycle.LiveData
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the LiveData holds a value (the reply of a request to the stand-in server). */
fun <T> awaitValue(data: LiveData<T>, timeoutMs: Long = 10_000): T {
    val end = System.currentTimeMillis() + timeoutMs
    while (data.value == null) {
        check(System.currentTimeMillis() < end) { "no value within $timeoutMs ms" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    return data.value!!
}
