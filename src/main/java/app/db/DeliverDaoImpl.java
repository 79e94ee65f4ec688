/*
 * Reads and writes favorite delivery places in a Room database; in its other roles it holds a view
 * binding's views or three lists. For the database role, the constructor that takes the database
 * builds one insert adapter and three delete/update adapters over it. Each write method wraps one
 * adapter call in its own transaction, and getFavorites reads every row sorted by the date column,
 * descending. The int kind, fixed at construction, records which role an instance plays, and the
 * shared fields are typed Object because what they hold depends on that role.
 */
package app.db;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.viewbinding.ViewBinding;

import app.favorites.DeliverFavorite;
import app.favorites.DeliverFavoriteHistoryKey;
import app.favorites.DeliverFavoriteName;

import com.dalnetro.anygoapp.db.AnyGoDataBase;

import java.util.ArrayList;

/**
 * Data access for {@code DeliverFavorite} (kind 0). The same class also serves as a view binding,
 * where the fields hold the root and its child views, and as a holder of three lists (kind 1).
 */
public final class DeliverDaoImpl implements ViewBinding {
  /**
   * Set to 0 by the database constructor and 1 by the no-argument constructor; the view
   * constructor takes the caller's value. getRoot switches on it.
   */
  public final int kind;

  /**
   * Holds the RoomDatabase for kind 0 and the root view for bindings; the no-argument constructor
   * leaves it null.
   */
  public Object __db;

  public final Object __insertionAdapterOfDeliverFavorite;

  /**
   * Delete-by-id adapter for kind 0 and the second text view for bindings; also left null in the
   * list role.
   */
  public Object __deletionAdapterOfDeliverFavorite;

  public final Object __deletionAdapterOfDeliverFavorite_1;

  public final Object __updateAdapterOfDeliverFavorite;

  /**
   * The root goes into __db and the four child views go into the next four fields, in parameter
   * order.
   */
  public DeliverDaoImpl(ViewGroup root, TextView firstText, TextView secondText, View middleView,
      TextView lastText, int kind) {
    this.kind = kind;
    this.__db = root;
    this.__insertionAdapterOfDeliverFavorite = firstText;
    this.__deletionAdapterOfDeliverFavorite = secondText;
    this.__deletionAdapterOfDeliverFavorite_1 = middleView;
    this.__updateAdapterOfDeliverFavorite = lastText;
  }

  /**
   * Only three fields receive new empty lists; __db and __deletionAdapterOfDeliverFavorite keep
   * their default null.
   */
  public DeliverDaoImpl() {
    this.kind = 1;
    this.__insertionAdapterOfDeliverFavorite = new ArrayList<>();
    this.__deletionAdapterOfDeliverFavorite_1 = new ArrayList<>();
    this.__updateAdapterOfDeliverFavorite = new ArrayList<>();
  }

  /**
   * Insert adapter kind 0 writes DeliverFavorite rows; delete/update adapter kinds 0, 1 and 2
   * delete by id, delete by historyId and rename by id.
   */
  public DeliverDaoImpl(final AnyGoDataBase __db) {
    this.kind = 0;
    this.__db = __db;
    this.__insertionAdapterOfDeliverFavorite = new DeliverInsertAdapter(__db, 0);
    this.__deletionAdapterOfDeliverFavorite = new DeliverWalkDeleteUpdateAdapter(__db, 0);
    this.__deletionAdapterOfDeliverFavorite_1 = new DeliverWalkDeleteUpdateAdapter(__db, 1);
    this.__updateAdapterOfDeliverFavorite = new DeliverWalkDeleteUpdateAdapter(__db, 2);
  }

  public void insertFavorite(final DeliverFavorite favorite) {
    final RoomDatabase db = (RoomDatabase) __db;
    // Fails fast if the calling thread is inside a suspending Room transaction, where this
    // blocking write must not run.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      ((DeliverInsertAdapter) __insertionAdapterOfDeliverFavorite).insert(favorite);
      // Reached only after the insert returns; if it throws, for example on an OR ABORT conflict,
      // endTransaction rolls the write back.
      db.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure, so the transaction is always closed; it commits only when
      // setTransactionSuccessful was reached.
      db.endTransaction();
    }
  }

  public void deleteByHistoryId(final DeliverFavoriteHistoryKey key) {
    final RoomDatabase db = (RoomDatabase) __db;
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      ((DeliverWalkDeleteUpdateAdapter) __deletionAdapterOfDeliverFavorite_1).handle(key);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  public void updateFavorite(final DeliverFavoriteName name) {
    final RoomDatabase db = (RoomDatabase) __db;
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      ((DeliverWalkDeleteUpdateAdapter) __updateAdapterOfDeliverFavorite).handle(name);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  public ArrayList<DeliverFavorite> getFavorites() {
    final String _sql = "select * from DeliverFavorite order by date desc";
    // The query has no placeholders, hence the count of 0; the pooled statement is handed back in
    // the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final RoomDatabase db = (RoomDatabase) __db;
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      // Indexes are looked up by name once before the loop; a missing column throws
      // IllegalArgumentException before any row is read.
      final int _cursorIndexOfHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "historyId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
      final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // Sized to the row count; an empty table gives an empty list, not null.
      final ArrayList<DeliverFavorite> _result = new ArrayList<DeliverFavorite>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DeliverFavorite _item;
        final long _tmpHistoryId;
        _tmpHistoryId = _cursor.getLong(_cursorIndexOfHistoryId);
        final String _tmpName;
        // Each text column is tested for NULL first, so a NULL reaches DeliverFavorite as null.
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpLat;
        if (_cursor.isNull(_cursorIndexOfLat)) {
          _tmpLat = null;
        } else {
          _tmpLat = _cursor.getString(_cursorIndexOfLat);
        }
        final String _tmpLng;
        if (_cursor.isNull(_cursorIndexOfLng)) {
          _tmpLng = null;
        } else {
          _tmpLng = _cursor.getString(_cursorIndexOfLng);
        }
        final String _tmpAddress;
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        }
        final String _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getString(_cursorIndexOfDate);
        }
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item = new DeliverFavorite(_tmpHistoryId,_tmpName,_tmpLat,_tmpLng,_tmpAddress,_tmpDate,_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both cleanups run even when a lookup or constructor call inside the loop throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public View getRoot() {
    // Kind 2 expects a LinearLayout root; kind 3 and every other kind expect a ConstraintLayout,
    // and any other class makes the cast throw ClassCastException.
    switch (kind) {
      case 2:
        return (LinearLayout) __db;
      case 3:
        return (ConstraintLayout) __db;
      default:
        return (ConstraintLayout) __db;
    }
  }
}
