/*
 * Writes a WalkFavorite into a Room UPDATE that rewrites every column of the row with a matching
 * id. The coordinates are turned into JSON by a Gson instance reached through the DAO's converter.
 */
package app.db

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.sqlite.db.SupportSQLiteStatement
import com.google.gson.Gson
import com.dalnetro.anygoapp.db.AnyGoDataBase
import app.favorites.WalkFavorite
import app.mocklocation.AppNetHelper

/**
 * converters.converter must be an AppNetHelper whose target is a Gson instance; otherwise the
 * casts in bind throw ClassCastException.
 */
class FavoriteUpdateAdapter(private val converters: WalkDaoImpl, base: AnyGoDataBase) :
    EntityDeletionOrUpdateAdapter<WalkFavorite>(base) {

    override fun bind(statement: SupportSQLiteStatement, favorite: WalkFavorite) {
        statement.bindLong(1, favorite.historyId)
        val name = favorite.name
        if (name == null) {
            statement.bindNull(2)
        } else {
            statement.bindString(2, name)
        }
        val mode = favorite.mode
        if (mode == null) {
            statement.bindNull(3)
        } else {
            statement.bindString(3, mode)
        }
        val converter = converters.converter as AppNetHelper
        val coordinates = favorite.coordinates
        // The coordinates are stored as their Gson JSON text.
        val json = (converter.target as Gson).toJson(coordinates)
        if (json == null) {
            statement.bindNull(4)
        } else {
            statement.bindString(4, json)
        }
        val distance = favorite.distance
        if (distance == null) {
            statement.bindNull(5)
        } else {
            statement.bindString(5, distance)
        }
        val address = favorite.address
        if (address == null) {
            statement.bindNull(6)
        } else {
            statement.bindString(6, address)
        }
        val date = favorite.date
        if (date == null) {
            statement.bindNull(7)
        } else {
            statement.bindString(7, date)
        }
        // The id is bound twice: placeholder 8 sets the id column and placeholder 9 is the WHERE
        // key. For id 7 the SQL becomes SET id = 7 WHERE id = 7, so the row keeps its id. If no
        // row has that id, nothing changes.
        val id = favorite.id
        statement.bindLong(8, id)
        statement.bindLong(9, id)
    }

    /**
     * Placeholders 1 to 8 follow the SET list in order, and 9 is the WHERE id. With OR ABORT, a
     * constraint conflict ends the update with an exception.
     */
    override fun createQuery(): String {
        return "UPDATE OR ABORT `WalkFavorite` SET `historyId` = ?,`name` = ?,`mode` = ?,`coordinates` = ?,`distance` = ?,`address` = ?,`date` = ?,`id` = ? WHERE `id` = ?"
    }
}
