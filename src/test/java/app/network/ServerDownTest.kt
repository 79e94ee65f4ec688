/*
 * Checks that an update check against a server that no longer answers ends in the view model's
 * error state. StandInServer is started so the test-server switch and URL are written, then
 * stopped at once, so the request finds nothing listening.
 */
package app.network

import android.app.Application
import app.callbacks.SingletonProvider
import app.viewmodel.UpdateViewModel
import com.dalnetro.anygoapp.net.ApiService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServerDownTest {
    @Test
    fun requestToStoppedServerEndsInError() {
        val server = startStandIn()
        server.stop()
        try {
            val vm = UpdateViewModel(UpdateJsonFetcher(SingletonProvider(19).invoke() as ApiService))
            vm.checkUpdate()
            awaitValue(vm.errorView)
            // awaitValue returns as soon as errorView holds any non-null value, so these checks
            // run after the failure has been delivered.
            assertNull(vm.updateInfoView.value)
            assertEquals(false, vm.loadingView.value)
        } finally {
            stopStandIn(server)
        }
    }
}
