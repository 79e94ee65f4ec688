/*
 * Packs several one-argument callbacks into one class. The constructor's type chooses a branch in
 * invoke, and param and payload carry that branch's receiver and data as Any?, cast back when the
 * branch runs. A pair that does not match its type fails with ClassCastException only at invoke
 * time. Every branch returns Unit, and an unknown type does nothing.
 */
package app.callbacks

import androidx.lifecycle.Observer
import app.favorites.DeliverHistory
import app.favorites.WalkHistory
import app.ui.history.DeliverHistoryAdapter
import app.ui.history.WalkHistoryAdapter
import com.android.billingclient.api.Purchase
import com.dalnetro.anygoapp.activity.MainActivity
import com.dalnetro.anygoapp.bean.GoogleRegisterInfo
import com.dalnetro.anygoapp.utils.AppPrefs
import app.viewmodel.EventLiveData

/**
 * The collect steps of the history rows (types 3 and 4: the name typed in the dialog goes to the
 * adapter's collectClick) and the subscription check's result on the main screen (type 2: the
 * purchase is saved as the Google registration, its base plan id is the callback's argument) and
 * EventLiveData's delivery (type 5: only a value set since the last delivery reaches the observer)
 * of the multi-role lambda of the same name, whose other types stay in
 * src/unbuilt/java/app/callbacks/DispatchLambda.kt.
 */
class DispatchLambda(private val type: Int, private val param: Any?, private val payload: Any?) : (Any?) -> Any? {
    /**
     * The arguments are reordered: the activity becomes param and the purchase becomes payload,
     * matching what branch 2 casts them to.
     */
    constructor(payload: Purchase, target: MainActivity) : this(2, target, payload)

    override fun invoke(p1: Any?): Any? {
        when (type) {
            2 -> {
                // The argument must be a String, or this cast throws.
                val basePlanId = p1 as String
                payload as Purchase
                val googleRegisterInfo =
                    GoogleRegisterInfo(payload.originalJson)
                AppPrefs.saveGoogleRegisterInfo(googleRegisterInfo)
                param as MainActivity
                param.mAppViewModel.googleRegisterInfo.postValue(googleRegisterInfo)
                // The purchase token and base plan id are kept in the activity's mLastTrail and
                // mLastLocationName fields.
                param.mLastTrail = payload.purchaseToken
                param.mLastLocationName = basePlanId
                return Unit
            }
            3 -> {
                val name = p1 as String
                param as DeliverHistoryAdapter
                payload as DeliverHistory
                param.collectClick(name, payload)
                return Unit
            }
            4 -> {
                val name = p1 as String
                param as WalkHistoryAdapter
                payload as WalkHistory
                param.collectClick(name, payload)
                return Unit
            }
            5 -> {
                param as EventLiveData<Any?>
                // The atomic swap from true to false lets only one invoke deliver each value. If
                // two calls arrive after a single set, the first finds true and forwards p1, and
                // the second finds false and skips.
                if (param.dispatched.compareAndSet(true, false)) {
                    val localObserver = payload as Observer<Any?>
                    localObserver.onChanged(p1)
                }
                return Unit
            }
        }
        return Unit
    }
}
