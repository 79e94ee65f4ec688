package app.callbacks

import app.db.migration.DbMigrations
import app.favorites.DeliverHistory
import app.favorites.WalkHistory
import com.dalnetro.anygoapp.activity.HistoryActivity
import com.dalnetro.anygoapp.base.BaseActivity

/**
 * Collecting a history row as a favourite (branches 0 to 3) of the multi-role lambda of the same
 * name, whose other branch stays in src/unbuilt/java/app/callbacks/BaseActionLambda.kt until its
 * issue brings it in. Branches 0 to 3 cast the activity to HistoryActivity.
 */
internal class BaseActionLambda(
        private val activity: BaseActivity<*>,
        private val branch: Int,
) : (Any?, Any?) -> Unit {

    override fun invoke(p1: Any?, p2: Any?) {
        when (branch) {
            // p1 is the name and p2 the history record. Each branch pairs one insert task and
            // variant with its own completion branch: 0 with 7, 1 with 8, 2 with 10, 3 with 11.
            0 -> {
                val name = p1 as String
                val walkHistory = p2 as WalkHistory
                val historyActivity = activity as HistoryActivity
                DbMigrations.runInBackground(
                        historyActivity,
                        InsertHistoryTask(historyActivity, walkHistory, name, 0),
                        HistoryActionLambda(historyActivity, 7)
                )
            }

            1 -> {
                val name = p1 as String
                val deliverHistory = p2 as DeliverHistory
                val historyActivity = activity as HistoryActivity
                DbMigrations.runInBackground(
                        historyActivity,
                        HistoryAddTask(name, historyActivity, deliverHistory, 0),
                        HistoryActionLambda(historyActivity, 8)
                )
            }

            2 -> {
                val name = p1 as String
                val deliverHistory = p2 as DeliverHistory
                val historyActivity = activity as HistoryActivity
                DbMigrations.runInBackground(
                        historyActivity,
                        HistoryAddTask(name, historyActivity, deliverHistory, 1),
                        HistoryActionLambda(historyActivity, 10)
                )
            }

            3 -> {
                val name = p1 as String
                val walkHistory = p2 as WalkHistory
                val historyActivity = activity as HistoryActivity
                DbMigrations.runInBackground(
                        historyActivity,
                        InsertHistoryTask(historyActivity, walkHistory, name, 1),
                        HistoryActionLambda(historyActivity, 11)
                )
            }

        }
    }
}
