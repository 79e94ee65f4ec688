/*
 * Upgrades the Room schema by adding a column to two existing tables, and variant chooses which
 * pair of ALTER TABLE statements runs.
 */
package app.db.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.dalnetro.anygoapp.bean.WalkMode

/**
 * 数据库迁移类
 */
class DbMigration(startVersion: Int, endVersion: Int, private val variant: Int) :
    Migration(startVersion, endVersion) {
    override fun migrate(database: SupportSQLiteDatabase) {
        when (variant) {
            0 -> {
                // A NOT NULL column needs a default value, so every existing row gets historyId
                // -1.
                database.execSQL("ALTER TABLE DeliverFavorite  ADD COLUMN historyId INTEGER NOT NULL DEFAULT -1")
                database.execSQL("ALTER TABLE WalkFavorite  ADD COLUMN historyId INTEGER NOT NULL DEFAULT -1")
            }

            else -> {
                val mode = WalkMode.TWO_POINT
                // Existing rows get mode.value as their mode. That value is placed directly into
                // the SQL text, inside single quotes.
                database.execSQL("ALTER TABLE WalkFavorite ADD COLUMN mode TEXT NOT NULL DEFAULT '${mode.value}'")
                database.execSQL("ALTER TABLE WalkHistory ADD COLUMN mode TEXT NOT NULL DEFAULT '${mode.value}'")
            }
        }
    }
}
