/*
 * Reads and writes favorite walking routes in a Room database; in its other role it holds a view
 * binding's root and child views. The database constructor builds a coordinates converter, an
 * insert adapter that is handed this DAO, and three delete/update adapters of the shared adapter
 * class, kinds 4, 5 and 6. Each write method wraps one adapter call in its own transaction.
 * getFavorites reads rows sorted by date, descending, and turns each stored coordinates string
 * into a list through the converter. The fields are typed Object because their contents depend on
 * which constructor ran, as recorded in kind.
 */
package app.db;

import app.favorites.WalkFavorite;
import app.favorites.WalkFavoriteHistoryKey;
import app.favorites.WalkFavoriteName;

import app.converters.CoordinatesConverter;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.viewbinding.ViewBinding;

import com.dalnetro.anygoapp.db.AnyGoDataBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for {@code WalkFavorite} (kind 0). The same class also serves as a view binding,
 * where the fields hold the root and its child views.
 */
public final class WalkDaoImpl implements ViewBinding {
  /**
   * 0 for the database constructor; for bindings it is the caller's value, which getRoot uses to
   * pick the root's class.
   */
  public final int kind;

  public final Object __db;

  public final Object __insertionAdapterOfWalkFavorite;

  /**
   * Holds the CoordinatesConverter for kind 0 and the first image view for bindings; getFavorites
   * casts it, so that method works only for kind 0.
   */
  public final Object converter;

  public final Object __deletionAdapterOfWalkFavorite;

  public final Object __deletionAdapterOfWalkFavorite_1;

  public final Object __updateAdapterOfWalkFavorite;

  /**
   * Every field is final, so each constructor assigns all six object fields; the root goes into
   * __db and the children follow in parameter order.
   */
  public WalkDaoImpl(ViewGroup root, View firstView, ImageView firstImage, ImageView secondImage,
      View secondView, View thirdView, int kind) {
    this.kind = kind;
    this.__db = root;
    this.__insertionAdapterOfWalkFavorite = firstView;
    this.converter = firstImage;
    this.__deletionAdapterOfWalkFavorite = secondImage;
    this.__deletionAdapterOfWalkFavorite_1 = secondView;
    this.__updateAdapterOfWalkFavorite = thirdView;
  }

  public WalkDaoImpl(final AnyGoDataBase __db) {
    this.kind = 0;
    this.converter = new CoordinatesConverter();
    this.__db = __db;
    // The adapter receives this DAO as well as the database; converter is already assigned by this
    // point.
    this.__insertionAdapterOfWalkFavorite = new RouteInsertAdapter(this, __db, 0);
    this.__deletionAdapterOfWalkFavorite = new DeliverWalkDeleteUpdateAdapter(__db, 4);
    this.__deletionAdapterOfWalkFavorite_1 = new DeliverWalkDeleteUpdateAdapter(__db, 5);
    // Kind 4 deletes by id, kind 5 by historyId, and kind 6 renames by id, all in WalkFavorite.
    this.__updateAdapterOfWalkFavorite = new DeliverWalkDeleteUpdateAdapter(__db, 6);
  }

  public void insert(final WalkFavorite favorite) {
    final RoomDatabase db = (RoomDatabase) __db;
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      ((RouteInsertAdapter) __insertionAdapterOfWalkFavorite).insertAndReturnId(favorite);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  public void deleteByHistoryId(final WalkFavoriteHistoryKey key) {
    final RoomDatabase db = (RoomDatabase) __db;
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      ((DeliverWalkDeleteUpdateAdapter) __deletionAdapterOfWalkFavorite_1).handle(key);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  public void updateFavorite(final WalkFavoriteName name) {
    final RoomDatabase db = (RoomDatabase) __db;
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      ((DeliverWalkDeleteUpdateAdapter) __updateAdapterOfWalkFavorite).handle(name);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Rows whose stored coordinates are 1 MiB or longer are left out.
   */
  public ArrayList<WalkFavorite> getFavorites() {
    // LENGTH of a NULL value is NULL and the comparison is then not true, so rows without
    // coordinates are left out too. For TEXT values, SQLite's LENGTH counts characters.
    final String _sql = "select * from WalkFavorite WHERE LENGTH(coordinates) < 1048576 order by date desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final RoomDatabase db = (RoomDatabase) __db;
    db.assertNotSuspendingTransaction();
    // The cursor is read directly, with no copy and no cancellation signal; it is closed and the
    // statement released in finally.
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "historyId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      // Indexes are resolved by name once; a missing column throws IllegalArgumentException before
      // any row is read.
      final int _cursorIndexOfCoordinates = CursorUtil.getColumnIndexOrThrow(_cursor, "coordinates");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // Sized to the row count; if no rows match, the result is an empty list.
      final ArrayList<WalkFavorite> _result = new ArrayList<WalkFavorite>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WalkFavorite _item;
        final long _tmpHistoryId;
        _tmpHistoryId = _cursor.getLong(_cursorIndexOfHistoryId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpMode;
        if (_cursor.isNull(_cursorIndexOfMode)) {
          _tmpMode = null;
        } else {
          _tmpMode = _cursor.getString(_cursorIndexOfMode);
        }
        final List _tmpCoordinates;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfCoordinates)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfCoordinates);
        }
        // Converts the stored text into the List that WalkFavorite takes; the cast requires
        // converter to hold a CoordinatesConverter, which is true only for kind 0.
        _tmpCoordinates = ((CoordinatesConverter) converter).fromJsonList(_tmp);
        final String _tmpDistance;
        if (_cursor.isNull(_cursorIndexOfDistance)) {
          _tmpDistance = null;
        } else {
          _tmpDistance = _cursor.getString(_cursorIndexOfDistance);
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
        _item = new WalkFavorite(_tmpHistoryId,_tmpName,_tmpMode,_tmpCoordinates,_tmpDistance,_tmpAddress,_tmpDate,_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even if a lookup or the conversion throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public View getRoot() {
    // Kind 1 expects a LinearLayout root and every other kind a ConstraintLayout; a root of
    // another class makes the cast throw ClassCastException.
    switch (kind) {
      case 1:
        return (LinearLayout) __db;
      default:
        return (ConstraintLayout) __db;
    }
  }
}
