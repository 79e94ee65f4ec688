/*
 * Runs the controller request end to end against the server from startStandIn, using a repository
 * built on the ApiService that SingletonProvider yields. The test waits for the view model's
 * result, then checks that exactly one value arrived and that its combo array is not empty.
 */
package app.network

import android.app.Application
import app.callbacks.SingletonProvider
import app.viewmodel.ControllerViewModel
import com.dalnetro.anygoapp.net.ApiService
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ControllerJsonTest {
    @Test
    fun controllerJsonReachesItsObserver() {
        val server = startStandIn()
        try {
            val vm = ControllerViewModel(ControllerJsonRepository(SingletonProvider(20).invoke() as ApiService))
            val seen = mutableListOf<String>()
            // observeForever needs no lifecycle owner, so every emitted value is collected and the
            // size check can count them.
            vm.result.observeForever { seen.add(it) }
            vm.loadController()
            awaitValue(vm.result)
            assertEquals(1, seen.size)
            assertTrue(JSONObject(seen[0]).getJSONArray("anygo_combo").length() > 0)
        } finally {
            stopStandIn(server)
        }
    }
}
