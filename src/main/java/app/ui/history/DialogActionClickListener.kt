package app.ui.history

import android.view.View
import app.favorites.DeliverFavorite
import app.favorites.DeliverHistory
import app.favorites.WalkFavorite
import app.favorites.WalkHistory
import com.dalnetro.anygoapp.bean.DeliverEvent
import com.dalnetro.anygoapp.bean.Route
import com.dalnetro.anygoapp.bean.RouteEvent

/**
 * The "go" buttons of the favourite and history rows (actions 0 to 3) of the multi-role listener
 * of the same name, whose other actions stay in src/unbuilt/java/app/ui/history/
 * DialogActionClickListener.kt until their issues bring them in: the chosen place or route goes
 * to the app-wide view model, then the row's adapter closes its screen.
 */
class DialogActionClickListener(
    private val action: Int,
    private val target: Any,
    private val payload: Any
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val deliverFavoriteAdapter = target as DeliverFavoriteAdapter
                val appViewModel = deliverFavoriteAdapter.viewModel
                val event = appViewModel.deliverEvent
                val deliverFavorite = payload as DeliverFavorite
                event.postValue(
                    DeliverEvent(
                        deliverFavorite.lat.toDouble(),
                        deliverFavorite.lng.toDouble()
                    )
                )
                deliverFavoriteAdapter.deliverClick()
            }
            1 -> {
                val walkRouteHistoryAdapter = target as WalkRouteHistoryAdapter
                val appViewModel = walkRouteHistoryAdapter.viewModel
                val event = appViewModel.routeEvent
                val walkFavorite = payload as WalkFavorite
                event.postValue(
                    RouteEvent(
                        walkFavorite.mode,
                        Route(
                            walkFavorite.coordinates,
                            walkFavorite.distance.toDouble(),
                            walkFavorite.address
                        )
                    )
                )
                walkRouteHistoryAdapter.deliverClick()
            }
            2 -> {
                val deliverHistoryAdapter = target as DeliverHistoryAdapter
                val appViewModel = deliverHistoryAdapter.viewModel
                val event = appViewModel.deliverEvent
                val deliverHistory = payload as DeliverHistory
                event.postValue(
                    DeliverEvent(
                        deliverHistory.lat.toDouble(),
                        deliverHistory.lng.toDouble()
                    )
                )
                deliverHistoryAdapter.deliverClick()
            }
            3 -> {
                val walkRouteHistoryAdapter = target as WalkHistoryAdapter
                val appViewModel = walkRouteHistoryAdapter.viewModel
                val event = appViewModel.routeEvent
                val walkHistory = payload as WalkHistory
                event.postValue(
                    RouteEvent(
                        walkHistory.mode,
                        Route(
                            walkHistory.coordinates,
                            walkHistory.distance.toDouble(),
                            walkHistory.address
                        )
                    )
                )
                walkRouteHistoryAdapter.deliverClick()
            }
        }
    }
}
