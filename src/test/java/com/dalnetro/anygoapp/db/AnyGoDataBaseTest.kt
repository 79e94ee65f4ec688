/*
 * Checks that the database from DbMigrations.buildDatabase opens at schema version 3, both from
 * nothing and from a hand-made version-1 file, and that favourite rows survive and read back
 * through the DAOs. Each test builds the database on the test thread, runs every DAO call and
 * version check through offMain, and closes the database afterwards. The upgrade test writes the
 * version-1 tables and rows with plain SQLiteDatabase under the name AnyGo.db. The migration path
 * only runs if buildDatabase opens that same file.
 */
package com.dalnetro.anygoapp.db

import android.database.sqlite.SQLiteDatabase
import org.robolectric.RuntimeEnvironment
import app.db.migration.DbMigrations
import app.favorites.DeliverFavorite
import app.favorites.WalkFavorite
import com.dalnetro.anygoapp.bean.Coordinate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class AnyGoDataBaseTest {
    /**
     * Robolectric's application, shared by both tests for building the database and finding its
     * file path.
     */
    private val context = RuntimeEnvironment.getApplication()

    /** Room refuses the main thread, as the app's DbMigrations runners do too. */
    private fun <T> offMain(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    @Test
    fun freshDatabaseOpensAtVersion3AndStoresFavorites() {
        val db = DbMigrations.buildDatabase(context)
        offMain {
            // The row goes in through the DAO and is read back by name below, so this checks the
            // insert and query pair, not the id passed in.
            db.deliverFavoriteDao().insertFavorite(DeliverFavorite(-1, "Home", "1.5", "2.5", "addr", "2026-01-01 10:00:00"))
            // The two coordinates must come back as an equal list at the last assert, so this
            // checks that the list survives storage in order.
            db.walkFavoriteDao().insert(
                WalkFavorite(-1, "Walk", "two_point", "12", "a -> b", "2026-01-01 10:00:00", listOf(Coordinate(1.0, 2.0), Coordinate(3.0, 4.0)))
            )
            // Version 3 is the schema version a freshly built database reports.
            assertEquals(3, db.openHelper.writableDatabase.version)
            // single() throws on zero rows or on more than one, so this also proves the insert
            // stored exactly one favourite.
            assertEquals("Home", db.deliverFavoriteDao().getFavorites().single().name)
            assertEquals(listOf(Coordinate(1.0, 2.0), Coordinate(3.0, 4.0)), db.walkFavoriteDao().getFavorites().single().coordinates)
        }
        db.close()
    }

    @Test
    fun upgradeFromVersion1KeepsRows() {
        // Uses the same name the database is expected to open, so the hand-made version-1 file is
        // what buildDatabase finds.
        val file = context.getDatabasePath("AnyGo.db")
        // The databases directory may not exist yet under Robolectric, and openOrCreateDatabase
        // needs it.
        file.parentFile!!.mkdirs()
        // use closes this connection before the app's database opens the same file.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { v1 ->
            v1.execSQL("CREATE TABLE `DeliverHistory` (`name` TEXT NOT NULL, `lat` TEXT NOT NULL, `lng` TEXT NOT NULL, `address` TEXT NOT NULL, `date` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
            v1.execSQL("CREATE TABLE `WalkHistory` (`name` TEXT NOT NULL, `coordinates` TEXT NOT NULL, `distance` TEXT NOT NULL, `address` TEXT NOT NULL, `date` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
            v1.execSQL("CREATE TABLE `DeliverFavorite` (`name` TEXT NOT NULL, `lat` TEXT NOT NULL, `lng` TEXT NOT NULL, `address` TEXT NOT NULL, `date` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
            v1.execSQL("CREATE TABLE `WalkFavorite` (`name` TEXT NOT NULL, `coordinates` TEXT NOT NULL, `distance` TEXT NOT NULL, `address` TEXT NOT NULL, `date` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
            // The values are bound as arguments, so no quoting is needed in the SQL text.
            v1.execSQL("INSERT INTO DeliverFavorite (name, lat, lng, address, date) VALUES (?, ?, ?, ?, ?)", arrayOf("Old place", "1", "2", "x", "2020-01-01 00:00:00"))
            // The coordinates column holds JSON text with lat and lng keys. After the upgrade this
            // must read back as Coordinate(1.0, 2.0).
            v1.execSQL("INSERT INTO WalkFavorite (name, coordinates, distance, address, date) VALUES (?, ?, ?, ?, ?)", arrayOf("Old walk", "[{\"lat\":1.0,\"lng\":2.0}]", "5", "y", "2020-01-01 00:00:00"))
            // Setting the file's version to 1 makes the app's database treat the file as old and
            // run its upgrade from version 1 to 3.
            v1.version = 1
        }
        val db = DbMigrations.buildDatabase(context)
        offMain {
            assertEquals(3, db.openHelper.writableDatabase.version)
            val place = db.deliverFavoriteDao().getFavorites().single()
            // The version-1 table had no history column, so the upgraded row must carry -1 there.
            assertEquals("Old place" to -1L, place.name to place.historyId)
            val walk = db.walkFavoriteDao().getFavorites().single()
            // The version-1 table had no mode column, so the upgraded walk must read back with
            // mode two_point.
            assertEquals(listOf("Old walk", "two_point"), listOf(walk.name, walk.mode))
            assertEquals(listOf(Coordinate(1.0, 2.0)), walk.coordinates)
        }
        db.close()
    }
}
