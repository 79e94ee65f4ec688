/*
 * Holds the schema migrations and builds the Room database with them. It also starts plain
 * background threads that pass two callbacks and an activity to UiActionTask.
 */
package app.db.migration

import android.app.Activity
import android.content.Context
import androidx.room.Room
import com.dalnetro.anygoapp.db.AnyGoDataBase
import app.callbacks.UnitLambda

object DbMigrations {

    /**
     * Variant 0 adds the historyId columns and variant 1 adds the mode columns.
     */
    val MIGRATION_1_2 =
        DbMigration(1, 2, 0)
    val MIGRATION_2_3 =
        DbMigration(2, 3, 1)

    fun runWithPermission(
        activity: Activity,
        permissionText: String,
        permissionGrantedAction: () -> Any?,
        permissionDeniedAction: () -> Any?
    ) {
        // Each call starts a new, unpooled thread running a kind 0 task.
        Thread(UiActionTask(permissionGrantedAction, activity, permissionDeniedAction, 0)).start()
    }

    fun runInBackground(
        activity: Activity,
        operateBlock: () -> Any?,
        resultBlock: () -> Any?
    ) {
        Thread(UiActionTask(operateBlock, activity, resultBlock, 1)).start()
    }

    fun runInBackgroundDefault(activity: Activity, block: () -> Any?) {
        // Passes UnitLambda as the result block.
        runInBackground(activity, block, UnitLambda())
    }

    fun buildDatabase(applicationContext: Context): AnyGoDataBase {
        // Registering both migrations lets a version 1 database upgrade through version 2 to
        // version 3 in order. Room fails to open a database whose upgrade path is not covered by a
        // migration.
        return Room.databaseBuilder(applicationContext, AnyGoDataBase::class.java, "AnyGo.db")
            .addMigrations(MIGRATION_1_2).addMigrations(MIGRATION_2_3).build()
    }
}
