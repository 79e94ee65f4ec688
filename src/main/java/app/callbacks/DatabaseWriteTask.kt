/*
 * DatabaseWriteTask is a no-argument callable whose operation code picks one of three jobs on
 * MainActivity. Code 0 counts calls against a list payload and fires clearGoogleRegister when the
 * count reaches the list size. Code 1 stores a LocationRecord as a DeliverHistory row, and any
 * other code stores a RouteRecord as a WalkHistory row. The payload must be of the type its
 * operation expects, since each branch casts it directly and a mismatch throws ClassCastException.
 * Both insert paths take a holder from the activity's database and run the insert inside one Room
 * transaction.
 */
package app.callbacks

import androidx.room.RoomDatabase
import app.db.DeliverInsertAdapter
import app.db.RouteInsertAdapter
import app.favorites.DeliverHistory
import app.favorites.WalkHistory
import com.dalnetro.anygoapp.activity.MainActivity
import com.dalnetro.anygoapp.bean.LocationRecord
import com.dalnetro.anygoapp.bean.RouteRecord
import com.dalnetro.anygoapp.bean.WalkMode
import com.dalnetro.anygoapp.utils.AppUtils

class DatabaseWriteTask(
    val activity: MainActivity,
    val payload: Any?,
    val operation: Int,
) : () -> Unit {
    /**
     * Builds a route write, and operation 2 sends it to the else branch.
     */
    constructor(record: RouteRecord, activity: MainActivity) : this(activity, record, 2)

    override fun invoke() {
        when (operation) {
            0 -> {
                activity.apply {
                    // clearGoogleRegister fires only on the call where the count equals the list size,
                    // for example on the 3rd call for a 3-item list. Once the count passes the
                    // size, it never fires again.
                    mPurchaseRetryCount++
                    if (mPurchaseRetryCount == (payload as List<*>).size) {
                        clearGoogleRegister()
                    }
                }
            }
            1 -> {
                activity.apply {
                    // In this holder, first is cast to the RoomDatabase that owns the transaction
                    // and second to the adapter that performs the insert.
                    val holder = getDatabase().deliverHistoryDao()
                    val history = payload as LocationRecord
                    // The row gets 0 and an empty string as its first two fields, the coordinates
                    // as decimal strings, an address looked up from the same coordinates, and the
                    // current time.
                    val entry = DeliverHistory(
                        0,
                        "",
                        history.coordinate.lat.toString(),
                        history.coordinate.lng.toString(),
                        AppUtils.getAddress(activity, history.coordinate.lat, history.coordinate.lng),
                        AppUtils.getCurrentTime()
                    )
                    val db = holder.first as RoomDatabase
                    // Room's guard throws if this thread is already inside a coroutine-based
                    // transaction, so the blocking transaction below is never nested in one.
                    db.assertNotSuspendingTransaction()
                    db.beginTransaction()
                    // setTransactionSuccessful is reached only if insert returns normally; if
                    // insert throws, endTransaction in finally ends the transaction without
                    // marking it successful, so Room rolls it back.
                    try {
                        (holder.second as DeliverInsertAdapter).insert(entry)
                        db.setTransactionSuccessful()
                    } finally {
                        db.endTransaction()
                    }
                }
            }
            else -> {
                activity.apply {
                    val record = payload as RouteRecord
                    val points = record.route.coordinates
                    val holder = getDatabase().walkHistoryDao()
                    val entry = WalkHistory(
                        0,
                        "",
                        record.category,
                        record.route.distance.toString(),
                        if (record.route.name.isEmpty() && points.isNotEmpty()) {
                            // Only an unnamed route with at least one point gets a generated name
                            // from its first and last points, and mWalkMode must be non-null here.
                            AppUtils.getRouteName(activity, mWalkMode!!, points[0], points[points.size - 1])
                        } else {
                            // Commas become arrows, so "A,B" turns into "A  ->  B" in TWO_POINT
                            // mode and "A  -> ... ->  B" in any other mode; an empty name with no
                            // points stays empty.
                            record.route.name.replace(",", if (mWalkMode == WalkMode.TWO_POINT) "  ->  " else "  -> ... ->  ")
                        },
                        AppUtils.getCurrentTime(),
                        points
                    )
                    // The walk holder exposes its database as target and its adapter as store, and
                    // the transaction follows the same pattern as the deliver branch.
                    val db = holder.target as RoomDatabase
                    db.assertNotSuspendingTransaction()
                    db.beginTransaction()
                    try {
                        (holder.store as RouteInsertAdapter).insert(entry)
                        db.setTransactionSuccessful()
                    } finally {
                        db.endTransaction()
                    }
                }
            }
        }
    }
}
