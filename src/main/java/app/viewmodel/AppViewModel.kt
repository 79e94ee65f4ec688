/*
 * Values are grouped by area, each in its own MutableLiveData created without a value, so reads
 * give null and observers stay silent until the first post. Each LiveData keeps its latest value
 * and hands it to every observer that attaches later. Several posts made before the main thread
 * runs collapse into the last one. Calling setValue from a background thread would throw, which is
 * why posting is the rule here.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.callbacks.HistoryMode
import com.dalnetro.anygoapp.bean.DeliverEvent
import com.dalnetro.anygoapp.bean.GoogleRegisterInfo
import com.dalnetro.anygoapp.bean.LdRegisterInfo
import com.dalnetro.anygoapp.bean.RouteEvent
import com.dalnetro.anygoapp.utils.ControlMode

/**
 * The one app-wide view model (AnyGoApp.appViewModel): the values screens, services and callbacks
 * hand to each other. Every value is posted with postValue, so any thread may set it.
 */
class AppViewModel : ViewModel() {
    // Licence and purchase
    /** E-mail licence info, after sign-in, registration or logout. */
    val ldRegisterInfo = MutableLiveData<LdRegisterInfo>()
    /** Google Play subscription info, after a purchase is verified. */
    val googleRegisterInfo = MutableLiveData<GoogleRegisterInfo>()
    /** A registration or purchase request is running. */
    val loading = MutableLiveData<Boolean>()
    /** A trial licence was granted by the registration screen. */
    val trialRegistered = MutableLiveData<Boolean>()
    /** True asks the settings screen for the expired-licence popup; it posts false once shown. */
    val expiredState = MutableLiveData<Boolean>()
    /** Where the user came from when the purchase screen opens. */
    val controlMode = MutableLiveData<ControlMode?>()
    /** The combo product ids offered, from the controller JSON. */
    val comboSet = MutableLiveData<Set<String>>()
    /** The purchase screen should offer the iOS-mode (premium) plan. */
    val purchaseRequested = MutableLiveData<Boolean>()

    // Switches
    /** The controller flag ("key_controller_open"): shows the full feature set. */
    val controlSwitch = MutableLiveData<Boolean>()
    /** Cool-time switch of the settings screen. */
    val cooldownState = MutableLiveData<Boolean>()
    /** "Request float window" switch of the settings screen. */
    val floatWindowState = MutableLiveData<Boolean>()
    /** The floating walk window was opened. */
    val floatingOpened = MutableLiveData<Boolean>()
    /** Current game mode: "SOCIAL", "POGO", "MHN" or "DQW". */
    val goMode = MutableLiveData<String>()

    // Trial counters
    val deliverTimes = MutableLiveData<Int>()
    /**
     * A trial counter with no default; an observer gets nothing until some caller posts a count.
     */
    val twoWalkTimes = MutableLiveData<Int>()
    /**
     * Likewise, this has no value until first posted.
     */
    val multiWalkTimes = MutableLiveData<Int>()

    // iPhone mode
    /** Result of the iPhone Bluetooth guide: true turns iPhone mode on, false off. */
    val iosGuideResult = MutableLiveData<Boolean>()
    /**
     * Result of the iPhone connection step, watched by the guide screen: an event, so a guide opened
     * later does not receive an earlier attempt's result.
     */
    val iosConnectResult = EventLiveData<Boolean?>()
    /** Sending a location to the iPhone failed (the socket is closed). */
    val setLocationFailed = MutableLiveData<Boolean>()
    val bleGuideVisible = MutableLiveData<Boolean>()

    // Walks from history and favourites
    val deliverEvent = MutableLiveData<DeliverEvent>()
    /** A route to walk; null when a walk ended. */
    val routeEvent = MutableLiveData<RouteEvent?>()

    // Favourite and history screens
    /** Tab of the favourites screen. */
    val pageMode = MutableLiveData<HistoryMode>()
    /** Tab of the history screen. */
    val historyMode = MutableLiveData<HistoryMode>()
    /**
     * Ids checked in the place favourites list, posted by ItemCheckListener code 0 after each
     * toggle.
     */
    val favoriteSelectedIds = MutableLiveData<Set<Long>>()
    /**
     * Ids checked in the route favourites list, posted by ItemCheckListener code 1.
     */
    val favoriteCheckedIds = MutableLiveData<Set<Long>>()
    /**
     * Ids checked in the place history list, posted by ItemCheckListener code 2.
     */
    val historySelectedIds = MutableLiveData<Set<Long>>()
    /**
     * Ids checked in the route history list, posted by ItemCheckListener code 3.
     */
    val historyCheckedIds = MutableLiveData<Set<Long>>()
}
