package app.network

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.viewmodel.GameJsonBlock
import app.viewmodel.GameJsonViewModel
import com.dalnetro.anygoapp.net.ApiService
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServerDownTest {
    @Test
    fun requestToStoppedServerEndsInError() {
        val server = StandInServer.start()
        val url = server.url()
        server.stop()
        val service = Retrofit.Builder().baseUrl(url)
            .addConverterFactory(ScalarsConverterFactory.create()).build().create(ApiService::class.java)
        val vm = GameJsonViewModel(GameJsonRepository(service))
        vm.viewModelScope.launch { GameJsonBlock(true, vm, "POGO").run() }
        awaitValue(vm.error)
        assertNull(vm.result.value)
        assertEquals(false, vm.loading.value)
    }
}
