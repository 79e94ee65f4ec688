/*
 * Checks the successful update check. UpdateViewModel, given an UpdateJsonFetcher over the
 * ApiService, requests the update JSON from StandInServer and publishes the raw text on
 * updateInfoView.
 */
package app.network

import android.app.Application
import app.callbacks.SingletonProvider
import app.viewmodel.UpdateViewModel
import com.dalnetro.anygoapp.net.ApiService
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UpdateCheckTest {
    @Test
    fun updateJsonReachesTheUpdateObserver() {
        val server = startStandIn()
        try {
            val vm = UpdateViewModel(UpdateJsonFetcher(SingletonProvider(19).invoke() as ApiService))
            vm.checkUpdate()
            // updateInfoView holds the reply as a string; the test parses it and expects the
            // nested versionCode to be 1.
            assertEquals(1, JSONObject(awaitValue(vm.updateInfoView)).getJSONObject("AnyGo").getInt("versionCode"))
        } finally {
            stopStandIn(server)
        }
    }
}
