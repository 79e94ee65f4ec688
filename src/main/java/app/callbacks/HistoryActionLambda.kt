/*
 * Bundles the no-argument callbacks of HistoryActivity into one class, with the branch number
 * picking the action. Branch 0 starts the delete flow through DbMigrations.runWithPermission. It
 * passes the delete branch and the mode-repost branch that match the current tab: 5 and 6 for
 * routes, 3 and 4 for places. The delete branches read the selected id sets held on the activity
 * and remove the matching rows in one Room transaction. The other branches finish the activity,
 * show the history_added toast or build the database.
 */
package app.callbacks

import androidx.room.RoomDatabase
import app.db.DeliverWalkDeleteUpdateAdapter
import app.db.migration.DbMigrations
import app.favorites.DeliverHistoryKey
import app.favorites.WalkHistoryKey
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.activity.HistoryActivity
import com.dalnetro.anygoapp.utils.AppUtils

internal class HistoryActionLambda(
        private val activity: HistoryActivity,
        private val branch: Int,
) : () -> Any? {

    /**
     * Only branch 9 returns a value, the built database; every other branch falls through to
     * return Unit.
     */
    override fun invoke(): Any? {
        when (branch) {
            0 -> when (activity.searchMode) {
                HistoryMode.ROUTE -> DbMigrations.runWithPermission(
                        activity,
                        activity.getString(R.string.permission_storage),
                        HistoryActionLambda(activity, 5),
                        HistoryActionLambda(activity, 6)
                )

                HistoryMode.PLACE -> DbMigrations.runWithPermission(
                        activity,
                        activity.getString(R.string.permission_storage),
                        HistoryActionLambda(activity, 3),
                        HistoryActionLambda(activity, 4)
                )
            }

            1 -> activity.finish()

            2 -> activity.finish()

            3 -> { // 确定了 , 删除选中的记录
                // Each id in hisDeleteDeliverIdSet becomes a DeliverHistoryKey, so an empty set
                // leads to an empty handleMultiple call inside the transaction.
                val keys = arrayListOf<DeliverHistoryKey>()
                activity.hisDeleteDeliverIdSet.forEach { path -> keys.add(DeliverHistoryKey(path)) }
                val dao = activity.database.deliverHistoryDao()
                val db = dao.first as RoomDatabase
                db.assertNotSuspendingTransaction()
                db.beginTransaction()
                // endTransaction in finally commits only when setTransactionSuccessful was
                // reached. An exception from handleMultiple therefore rolls the whole batch back.
                try {
                    (dao.third as DeliverWalkDeleteUpdateAdapter).handleMultiple(keys)
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }

            // The mode is posted again only when the tab is still PLACE. Observers of historyMode
            // then receive PLACE once more without a tab switch.
            4 -> if (activity.searchMode == HistoryMode.PLACE) {
                activity.viewModel.historyMode.postValue(HistoryMode.PLACE)
            }

            5 -> { // 确定了 , 删除选中的记录
                val keys = arrayListOf<WalkHistoryKey>()
                activity.hisDeleteWalkIdSet.forEach { path -> keys.add(WalkHistoryKey(path)) }
                val dao = activity.database.walkHistoryDao()
                val db = dao.target as RoomDatabase
                db.assertNotSuspendingTransaction()
                db.beginTransaction()
                try {
                    (dao.config as DeliverWalkDeleteUpdateAdapter).handleMultiple(keys)
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }

            6 -> if (activity.searchMode == HistoryMode.ROUTE) {
                activity.viewModel.historyMode.postValue(HistoryMode.ROUTE)
            }

            7 -> AppUtils.showToast(activity, activity.getString(R.string.history_added))

            8 -> AppUtils.showToast(activity, activity.getString(R.string.history_added))

            9 -> return DbMigrations.buildDatabase(activity.applicationContext)

            10 -> AppUtils.showToast(activity, activity.getString(R.string.history_added))

            11 -> AppUtils.showToast(activity, activity.getString(R.string.history_added))

            12 -> activity.finish()

            else -> activity.finish()
        }
        return Unit
    }
}
