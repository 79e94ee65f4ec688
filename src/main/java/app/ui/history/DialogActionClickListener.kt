/*
 * Dispatches each click to one branch picked by the integer action given at construction, casting
 * target and payload to whatever that branch expects. A mismatched action and argument pair only
 * fails, with a ClassCastException, when the view is actually clicked. Branches 0-3 post a
 * DeliverEvent or RouteEvent to the adapter's view model and then call that adapter's
 * deliverClick. Branch 4 toggles the floating window's run state and its joystick drawing. The
 * remaining branches run a callback and dismiss a dialog, but the order of those two steps and
 * which argument holds the dialog differ from branch to branch.
 */
package app.ui.history

import android.view.View
import android.widget.CheckBox
import app.binding.BannerScreenBinding
import app.dialog.AppDialog
import app.dialog.IosModeDialog
import app.dialog.NameInputDialog
import app.dialog.MessageDialog
import app.dialog.ImageMessageDialog
import app.dialog.PromptDialog
import app.dialog.SimpleDialog
import app.dialog.StatsDialog
import app.dialog.TabDialog
import app.favorites.DeliverFavorite
import app.favorites.DeliverHistory
import app.favorites.WalkFavorite
import app.favorites.WalkHistory
import app.callbacks.FinishAction
import app.channel.ChannelConfig
import com.dalnetro.anygoapp.activity.GooglePurchaseActivity
import com.dalnetro.anygoapp.utils.ControlMode
import com.symera.itubego.activitys.RegisterActivity
import app.floating.WindowState
import app.review.JoyStickStatus
import com.dalnetro.anygoapp.service.FloatingWindowService
import com.dalnetro.anygoapp.view.JoyStickView
import com.dalnetro.anygoapp.bean.DeliverEvent
import com.dalnetro.anygoapp.bean.Route
import com.dalnetro.anygoapp.bean.RouteEvent
import com.dalnetro.anygoapp.utils.AnalyticsUtils
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.AppUtils
import java.util.Calendar

/**
 * The row "go" buttons (0-3: the chosen place or route goes to the app-wide view model, then the
 * row's adapter closes its screen), the joystick's centre tap (4: start/pause) and the dialog kinds
 * (5-7, 9-19) of the multi-role click listener of the same name; kind 8 (the rate prompt, which
 * nothing shows) stays in src/unbuilt/java/app/ui/history/DialogActionClickListener.kt.
 */
class DialogActionClickListener(
    private val action: Int,
    private val target: Any,
    private val payload: Any
) : View.OnClickListener {
    /**
     * The else arm makes the when cover every Int, so each click does exactly one branch's work,
     * and any unmatched action runs target as a callback and then dismisses payload as an
     * AppDialog.
     */
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val deliverFavoriteAdapter = target as DeliverFavoriteAdapter
                val appViewModel = deliverFavoriteAdapter.viewModel
                val event = appViewModel.deliverEvent
                val deliverFavorite = payload as DeliverFavorite
                // The event carries only the favourite's latitude and longitude as Doubles, so its
                // name and other fields are not passed on.
                event.postValue(
                    DeliverEvent(
                        deliverFavorite.lat.toDouble(),
                        deliverFavorite.lng.toDouble()
                    )
                )
                // deliverClick is called only after the event has been posted, so the screen
                // closes with the chosen place already handed to the view model.
                deliverFavoriteAdapter.deliverClick()
            }
            1 -> {
                val walkRouteHistoryAdapter = target as WalkRouteHistoryAdapter
                val appViewModel = walkRouteHistoryAdapter.viewModel
                val event = appViewModel.routeEvent
                val walkFavorite = payload as WalkFavorite
                // The favourite's mode stays outside the Route, which bundles the coordinates, the
                // distance as a Double and the address.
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
                // Same hand-over-then-close order as branch 0, but for a saved walk route.
                walkRouteHistoryAdapter.deliverClick()
            }
            2 -> {
                val deliverHistoryAdapter = target as DeliverHistoryAdapter
                val appViewModel = deliverHistoryAdapter.viewModel
                val event = appViewModel.deliverEvent
                val deliverHistory = payload as DeliverHistory
                // History entries post the same DeliverEvent shape as favourites, so observers
                // cannot tell the two sources apart.
                event.postValue(
                    DeliverEvent(
                        deliverHistory.lat.toDouble(),
                        deliverHistory.lng.toDouble()
                    )
                )
                deliverHistoryAdapter.deliverClick()
            }
            3 -> {
                val walkHistoryAdapter = target as WalkHistoryAdapter
                val appViewModel = walkHistoryAdapter.viewModel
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
                // Same route hand-over as branch 1, here taken from a history entry instead of a
                // favourite.
                walkHistoryAdapter.deliverClick()
            }
            4 -> {
                val service = target as FloatingWindowService
                val state = service.windowState
                // OPEN and PAUSE both move to START, START moves to PAUSE, and any other state
                // leaves windowState untouched with no redraw. The joystick status is always set
                // to the opposite value of the new window state.
                run {
                    if (state == WindowState.OPEN ||
                        state == WindowState.PAUSE
                    ) {
                        service.windowState = WindowState.START
                        val joyStickView = service.joystickBinding.__insertionAdapterOfWalkFavorite as JoyStickView
                        joyStickView.status = JoyStickStatus.PAUSE
                        // invalidate asks the view to redraw, so the changed status is drawn
                        // without waiting for another layout pass.
                        joyStickView.invalidate()
                    } else if (state == WindowState.START) {
                        service.windowState = WindowState.PAUSE
                        val joyStickView = service.joystickBinding.__insertionAdapterOfWalkFavorite as JoyStickView
                        joyStickView.status = JoyStickStatus.START
                        joyStickView.invalidate()
                    }
                }
                // Reading windowState after the toggle means the predicate runs only on a click
                // that has just moved the window to START, for example from OPEN or PAUSE, and
                // never on a click that paused it.
                if (service.windowState == WindowState.START) {
                    var next = payload as (FinishAction) -> Boolean
                    val invoke = next(FinishAction(service, 2))
                    // A false result returns early, which leaves windowState at START and the
                    // joystick redrawn but skips telling statusListener about the change.
                    if (!invoke) {
                        return
                    }
                }
                // statusListener is nullable, and when it is null the new state is kept only
                // inside the service.
                service.statusListener?.updateJoystickState(service.windowState)
            }
            5 -> {
                (target as () -> Unit)()
                (payload as AppDialog).dismiss()
            }
            // Callback first, then dismiss, the same as branch 5.
            6 -> {
                (target as () -> Unit)()
                (payload as AppDialog).dismiss()
            }
            // The order is reversed here: the dialog is dismissed before the callback runs, and
            // the argument roles are swapped, with target as the dialog and payload as the
            // callback.
            7 -> {
                (target as NameInputDialog).dismiss()
                (payload as () -> Unit)()

            }
            // The callback runs before any purchase navigation, whichever path is taken below.
            9 -> {
                val tabDialog = payload as TabDialog
                (target as () -> Unit)()
                // When the Google Play option is selected, the purchase screen opens directly and
                // the combo checks below are skipped.
                if (tabDialog.binding.googlePlayOption.isSelected()) {
                    AppUtils.startActivity(tabDialog.getContext(), GooglePurchaseActivity::class.java)
                } else {
                    // For a combo order that is not yet activated, the stored key_combo_type picks
                    // the URL to open. Values 0, 1, 3 and 12 each open a URL; any other value,
                    // including the default -1, opens nothing, yet the dialog is still dismissed.
                    if (AppPrefs.hasComboOrder() && !AppPrefs.isComboActivated()) {
                        when (AppPrefs.prefs.decodeInt("key_combo_type", -1)) {
                            0 -> AppUtils.openUrl(
                                tabDialog.getContext(),
                                ChannelConfig.preLifeUrl
                            )
                            1 -> AppUtils.openUrl(
                                tabDialog.getContext(),
                                ChannelConfig.preMonthUrl
                            )
                            3 -> AppUtils.openUrl(
                                tabDialog.getContext(),
                                ChannelConfig.preQuarterUrl
                            )
                            12 -> AppUtils.openUrl(
                                tabDialog.getContext(),
                                ChannelConfig.preYearUrl
                            )
                        }
                    } else {
                        // Both values are posted to the app-wide view model before the purchase
                        // screen starts, so observers there learn of the request and the IOS
                        // control mode.
                        com.dalnetro.anygoapp.AnyGoApp.appViewModel.purchaseRequested.postValue(true)
                        com.dalnetro.anygoapp.AnyGoApp.appViewModel.controlMode.postValue(ControlMode.IOS)
                        AppUtils.startActivity(tabDialog.getContext(), GooglePurchaseActivity::class.java)
                    }
                }
                // Reached on every path through this branch, so the dialog always closes after its
                // one action.
                tabDialog.dismiss()
            }
            10 -> {
                (target as () -> Unit)()
                val tabDialog = payload as TabDialog
                // The register screen is started from the dialog's context before that dialog is
                // dismissed.
                AppUtils.startActivity(tabDialog.getContext(), RegisterActivity::class.java)
                tabDialog.dismiss()
            }
            11 -> {
                (target as () -> Unit)()
                (payload as SimpleDialog).dismiss()
            }
            12 -> {
                (target as () -> Unit)()
                (payload as IosModeDialog).dismiss()
            }
            13 -> {
                // target is the dialog itself here, and its binding is cast to BannerScreenBinding
                // to read the agree checkbox.
                val bleLocationPermissionDialog = target as AppDialog
                if ((bleLocationPermissionDialog.binding as BannerScreenBinding).cbAgree
                        .isChecked
                ) {
                    val calendar: Calendar = Calendar.getInstance()
                    val year: Int = calendar.get(Calendar.YEAR)
                    val month: Int = calendar.get(Calendar.MONTH) + 1 // 月份从0开始
                    val day: Int = calendar.get(Calendar.DAY_OF_MONTH)
                    // The stored text is year, month and day joined by hyphens, padded to four,
                    // two and two digits, taken from the device's default calendar and time zone.
                    val currentDate: String = String.format("%04d-%02d-%02d", year, month, day)
                    // The date is saved only when the box is checked, while the callback and the
                    // dismiss below run either way.
                    AppPrefs.putString("key_ble_location_remind_me_later", currentDate)
                }
                (payload as () -> Unit)()
                bleLocationPermissionDialog.dismiss()
            }
            14 -> {
                (target as () -> Unit)()
                (payload as StatsDialog).dismiss()
            }
            15 -> {
                (target as () -> Unit)()
                (payload as MessageDialog).apply {
                    // checkListener runs only when it is set and the dialogOrView checkbox is
                    // ticked. It runs after the target callback and before dismiss.
                    if (checkListener != null && (binding.dialogOrView as CheckBox).isChecked) {
                        checkListener?.invoke()
                    }
                    dismiss()
                }
            }
            16 -> {
                (target as () -> Unit)()
                (payload as ImageMessageDialog).dismiss()
            }
            17 -> {
                (target as () -> Unit)()
                (payload as AppDialog).dismiss()
            }
            18 -> {
                (target as () -> Unit)()
                (payload as PromptDialog).dismiss()
            }
            19 -> {
                (target as () -> Unit)()
                (payload as AppDialog).dismiss()
            }
            else -> {
                (target as () -> Unit)()
                (payload as AppDialog).dismiss()
            }
        }
    }

}
