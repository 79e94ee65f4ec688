package app.network

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.viewmodel.RegisterBlock
import app.viewmodel.RegisterViewModel
import com.dalnetro.anygoapp.net.ApiService
import kotlinx.coroutines.launch
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LicenceVerificationTest {
    @Test
    fun verificationComesBackRefused() {
        val server = StandInServer.start()
        try {
            val service = Retrofit.Builder().baseUrl(server.url())
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService::class.java)
            val vm = RegisterViewModel(LicenseRepository(service))
            vm.viewModelScope.launch { RegisterBlock(vm, "LICENCE-1", "user@mail.example", "device-1", "sign").run() }
            assertNotEquals(0, awaitValue(vm.result).error_code)
        } finally {
            server.stop()
        }
    }
}
