/*
 * Plays one of two roles, chosen by kind: a reader of delivery history rows from Room, or a
 * ViewBinding for several layouts. Each constructor sets kind and fills the three untyped slots.
 * getRoot and loadDeliverHistory cast those slots back to concrete types, so calling a method
 * meant for the other role throws ClassCastException.
 */
package app.db

import android.database.Cursor
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.viewbinding.ViewBinding
import com.dalnetro.anygoapp.db.AnyGoDataBase
import app.favorites.DeliverHistory
import com.dalnetro.anygoapp.view.banner.GoBanner

/**
 * The Room DAO of DeliverHistory (kind 0) and the view bindings (kinds 5 to 10: first the root,
 * second and third two of its views) of the multi-role class of the same name, whose other
 * roles are in src/unbuilt/java/app/db/TaskHolder.kt. As DAO,
 * first holds the database, second the insert adapter and third the delete-by-id adapter.
 */
class TaskHolder : ViewBinding {
    /**
     * Set once by the constructor: 0 for the DAO, 7 and 8 by the dedicated view constructors, and
     * any value passed to the general constructor.
     */
    val kind: Int
    var first: Any? = null
    var second: Any? = null
    var third: Any? = null

    /**
     * Stores the slots exactly as given, with no type check; a wrong type shows up only later, at
     * the casts in getRoot or loadDeliverHistory.
     */
    constructor(first: Any?, second: Any?, third: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Kinds 5, 6 and 8 cast the root to LinearLayout. Kinds 7 and 9, and every other kind
     * including 0, cast it to ConstraintLayout, so calling this on a DAO instance throws.
     */
    override fun getRoot(): View {
        return when (kind) {
            5 -> first as LinearLayout
            6 -> first as LinearLayout
            7 -> first as ConstraintLayout
            8 -> first as LinearLayout
            9 -> first as ConstraintLayout
            else -> first as ConstraintLayout
        }
    }

    /**
     * Kind 8 layout: the root goes in first, the button in second and the image in third.
     */
    constructor(root: LinearLayout, button: Button, otherButton: Button, image: ImageView) {
        kind = 8
        first = root
        second = button
        third = image
    }

    /**
     * Kind 7 layout: the root goes in first, the banner in second and the image in third.
     */
    constructor(root: ConstraintLayout, banner: GoBanner, button: Button, otherButton: Button, image: ImageView) {
        kind = 7
        first = root
        second = banner
        third = image
    }

    /**
     * Both adapters are built from the same database held in first.
     */
    constructor(db: AnyGoDataBase) {
        kind = 0
        first = db
        second = DeliverInsertAdapter(db, 1)
        third = DeliverWalkDeleteUpdateAdapter(db, 3)
    }

    /**
     * Returns every row sorted by the date column in descending order, or an empty list when the
     * table has no rows.
     */
    fun loadDeliverHistory(): ArrayList<DeliverHistory> {
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(
            "select * from DeliverHistory order by date desc",
            0
        )
        val _db: RoomDatabase = first as RoomDatabase
        // Room rejects this blocking read if it is called inside a suspending transaction.
        _db.assertNotSuspendingTransaction()
        // The cursor is used directly rather than copied, and no cancellation signal is given.
        val _cursor: Cursor = query(_db, _statement, false, null)
        return try {
            // Column indexes are looked up once before the loop; if any named column is missing,
            // an exception is thrown before any row is read.
            val _cursorIndexOfName: Int = getColumnIndexOrThrow(_cursor, "name")
            val _cursorIndexOfLat: Int = getColumnIndexOrThrow(_cursor, "lat")
            val _cursorIndexOfLng: Int = getColumnIndexOrThrow(_cursor, "lng")
            val _cursorIndexOfAddress: Int = getColumnIndexOrThrow(_cursor, "address")
            val _cursorIndexOfDate: Int = getColumnIndexOrThrow(_cursor, "date")
            val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
            // The list is sized to the cursor's row count up front, so it does not have to grow
            // while rows are added.
            val _result: ArrayList<DeliverHistory> = ArrayList(_cursor.getCount())
            while (_cursor.moveToNext()) {
                val _item: DeliverHistory
                val _tmpName: String?
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName)
                }
                val _tmpLat: String?
                if (_cursor.isNull(_cursorIndexOfLat)) {
                    _tmpLat = null
                } else {
                    _tmpLat = _cursor.getString(_cursorIndexOfLat)
                }
                val _tmpLng: String?
                if (_cursor.isNull(_cursorIndexOfLng)) {
                    _tmpLng = null
                } else {
                    _tmpLng = _cursor.getString(_cursorIndexOfLng)
                }
                val _tmpAddress: String?
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress)
                }
                val _tmpDate: String?
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _tmpDate = null
                } else {
                    _tmpDate = _cursor.getString(_cursorIndexOfDate)
                }
                val _tmpId: Long
                _tmpId = _cursor.getLong(_cursorIndexOfId)
                // Every text column must be non-null: a NULL in any row makes !! throw
                // NullPointerException, and the finally block still closes the cursor.
                _item = DeliverHistory(
                    _tmpId,
                    _tmpName!!,
                    _tmpLat!!,
                    _tmpLng!!,
                    _tmpAddress!!,
                    _tmpDate!!
                )
                _result.add(_item)
            }
            _result
        } finally {
            // Runs on both success and exception. It closes the cursor and returns the statement
            // to Room's pool, so the statement must not be used after this.
            _cursor.close()
            _statement.release()
        }

    }
}
