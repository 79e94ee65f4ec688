/*
 * Sends a verification request with made-up licence details to the server from startStandIn and
 * expects a non-zero error_code, meaning the licence was refused.
 */
package app.network

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.callbacks.SingletonProvider
import app.viewmodel.RegisterBlock
import app.viewmodel.RegisterViewModel
import com.dalnetro.anygoapp.net.ApiService
import kotlinx.coroutines.launch
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LicenceVerificationTest {
    @Test
    fun verificationComesBackRefused() {
        val server = startStandIn()
        try {
            val vm = RegisterViewModel(LicenseRepository(SingletonProvider(21).invoke() as ApiService))
            // RegisterBlock runs inside the view model's scope, as on the screen. awaitValue
            // blocks until result is set, so the launch needs no join.
            vm.viewModelScope.launch { RegisterBlock(vm, "LICENCE-1", "user@mail.example", "device-1", "sign").run() }
            assertNotEquals(0, awaitValue(vm.result).error_code)
        } finally {
            stopStandIn(server)
        }
    }
}
