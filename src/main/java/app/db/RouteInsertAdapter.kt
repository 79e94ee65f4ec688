/*
 * Writes walk favorites or walk history entries into Room insert statements, and kind picks the
 * table: 0 writes WalkFavorite and any other value writes WalkHistory. Room calls createQuery to
 * get the SQL and then bind once for each entity. bind fills the placeholders in the same column
 * order that the SQL lists, so a column change has to be made in both methods. Coordinates are
 * stored as JSON text, produced by a converter taken from owner.
 */
package app.db

import app.favorites.WalkFavorite
import app.favorites.WalkHistory
import androidx.room.EntityInsertionAdapter
import androidx.sqlite.db.SupportSQLiteStatement
import com.dalnetro.anygoapp.db.AnyGoDataBase
import app.converters.CoordinatesConverter

/**
 * When kind is 0, owner must be a WalkDaoImpl and each value must be a WalkFavorite. For any other
 * kind, owner must be a PermissionRequest and each value a WalkHistory. The casts in bind throw
 * ClassCastException on any other pairing.
 */
class RouteInsertAdapter(private val owner: Any, base: AnyGoDataBase, val kind: Int) : EntityInsertionAdapter<Any>(base) {

    /**
     * Every nullable string property is checked before binding, so a null property becomes SQL
     * NULL in its column.
     */
    override fun bind(statement: SupportSQLiteStatement, value: Any) {
        when (kind) {
            0 -> {
                val favorite = value as WalkFavorite
                // historyId is a non-null Long, so it is bound to placeholder 1 with no null
                // check.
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
                // The coordinates object is turned into JSON text by the converter, and a null
                // result is stored as NULL in column 4.
                val converter = (owner as WalkDaoImpl).converter as CoordinatesConverter
                val coordinates = favorite.coordinates
                val json = converter.toJson(coordinates)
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
                // The id fills the last placeholder, which the SQL wraps in nullif(?, 0). An id of
                // 0 is inserted as NULL, while an id such as 42 is inserted as 42.
                statement.bindLong(8, favorite.id)
            }

            else -> {
                // WalkHistory has no historyId column, so every field sits one placeholder lower
                // than in the favorite branch: name is 1 and id is 7.
                val history = value as WalkHistory
                val name = history.name
                if (name == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindString(1, name)
                }
                val mode = history.mode
                if (mode == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindString(2, mode)
                }
                // The converter for history rows comes from the owner's helper, not from a
                // WalkDaoImpl.
                val converter = (owner as PermissionRequest).helper as CoordinatesConverter
                val coordinates = history.coordinates
                val json = converter.toJson(coordinates)
                if (json == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindString(3, json)
                }
                val distance = history.distance
                if (distance == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindString(4, distance)
                }
                val address = history.address
                if (address == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindString(5, address)
                }
                val date = history.date
                if (date == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindString(6, date)
                }
                statement.bindLong(7, history.id)
            }
        }
    }

    /**
     * With OR ABORT, a constraint conflict ends this statement and Room's insert fails with an
     * exception.
     */
    override fun createQuery(): String {
        return when (kind) {
            0 -> "INSERT OR ABORT INTO `WalkFavorite` (`historyId`,`name`,`mode`,`coordinates`,`distance`,`address`,`date`,`id`) VALUES (?,?,?,?,?,?,?,nullif(?, 0))"
            else -> "INSERT OR ABORT INTO `WalkHistory` (`name`,`mode`,`coordinates`,`distance`,`address`,`date`,`id`) VALUES (?,?,?,?,?,?,nullif(?, 0))"
        }
    }
}
