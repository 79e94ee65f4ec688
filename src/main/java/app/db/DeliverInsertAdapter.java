/*
 * Supplies Room's insertion adapter with the SQL and the parameter binding for one of two tables,
 * chosen by kind at construction. Room's insert calls createQuery to compile the statement, then
 * calls bind with the entity before executing it. The entity must be the class that kind expects,
 * or the cast in bind throws ClassCastException.
 */
package app.db;

import app.favorites.DeliverFavorite;
import app.favorites.DeliverHistory;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Insert statement for {@code DeliverFavorite} rows (kind 0) or {@code DeliverHistory} rows (any other kind).
 */
public final class DeliverInsertAdapter extends EntityInsertionAdapter<Object> {
  /**
   * 0 selects DeliverFavorite; every other value selects DeliverHistory, in both createQuery and
   * bind.
   */
  public final int kind;

  public DeliverInsertAdapter(@NonNull final RoomDatabase db, int kind) {
    super(db);
    this.kind = kind;
  }

  @Override
  @NonNull
  public final String createQuery() {
    switch (kind) {
      case 0:
        return "INSERT OR ABORT INTO `DeliverFavorite` (`historyId`,`name`,`lat`,`lng`,`address`,`date`,`id`) VALUES (?,?,?,?,?,?,nullif(?, 0))";
      default:
        return "INSERT OR ABORT INTO `DeliverHistory` (`name`,`lat`,`lng`,`address`,`date`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
    }
  }

  @Override
  public final void bind(@NonNull final SupportSQLiteStatement statement,
      @NonNull final Object entity) {
    switch (kind) {
      case 0: {
        DeliverFavorite favorite = (DeliverFavorite) entity;
        // Placeholders are 1-based and follow the column list: historyId 1, name 2, lat 3, lng 4,
        // address 5, date 6, id 7.
        statement.bindLong(1, favorite.historyId);
        if (favorite.name == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, favorite.name);
        }
        if (favorite.lat == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, favorite.lat);
        }
        if (favorite.lng == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, favorite.lng);
        }
        if (favorite.address == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, favorite.address);
        }
        if (favorite.date == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, favorite.date);
        }
        statement.bindLong(7, favorite.id);
        return;
      }
      default: {
        // DeliverHistory has no historyId column, so every index shifts down by one: name is 1,
        // date is 5 and id is 6.
        DeliverHistory history = (DeliverHistory) entity;
        if (history.name == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, history.name);
        }
        if (history.lat == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, history.lat);
        }
        if (history.lng == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, history.lng);
        }
        if (history.address == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, history.address);
        }
        if (history.date == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, history.date);
        }
        // An id of 0 bound here reaches nullif in the SQL and is stored as NULL.
        statement.bindLong(6, history.id);
        return;
      }
    }
  }
}
