/*
 * Runs the trail counters through TrailTimeViewModel against StandInServer: a fetch returns the
 * stored counters, a save sends changed ones, and a second fetch must return what was saved. The
 * fetch and save lambdas run in coroutines launched in the view model's scope. Their results
 * arrive on trailLoadedView and trailSavedView, which awaitValue polls.
 */
package app.network

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.callbacks.SingletonProvider
import app.viewmodel.TrailTimeViewModel
import app.viewmodel.fetchTrailLambda
import app.viewmodel.saveTrailLambda
import com.dalnetro.anygoapp.bean.LdTrail
import com.dalnetro.anygoapp.net.ApiService
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TrailCountersTest {
    @Test
    fun countersComeBackAsStoredAndSaveChangesThem() {
        val server = startStandIn()
        try {
            val vm = TrailTimeViewModel(TrailRepository(SingletonProvider(22).invoke() as ApiService))
            vm.viewModelScope.launch { vm.fetchTrailLambda("device-7") }
            val first = awaitValue(vm.trailLoadedView)
            assertEquals(LdTrail("device-7", 3, 3, 3), first)

            // Two of the three counters differ from the first reply, so the later fetch can only
            // match if the save reached the server.
            val used = LdTrail("device-7", 2, 3, 1)
            vm.viewModelScope.launch { vm.saveTrailLambda(used) }
            assertEquals(used, awaitValue(vm.trailSavedView))
            vm.viewModelScope.launch { vm.fetchTrailLambda("device-7") }
            // trailLoadedView still holds first from the earlier fetch, so first is passed as old;
            // without it awaitValue would return that stale value at once.
            assertEquals(used, awaitValue(vm.trailLoadedView, first))
        } finally {
            stopStandIn(server)
        }
    }
}
