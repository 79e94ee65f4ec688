/*
 * Supplies Room's delete/update adapter with one of eight statements over the DeliverFavorite,
 * DeliverHistory, WalkFavorite and WalkHistory tables, selected by kind. createQuery and bind
 * switch on the same kind, so the SQL and the entity class bound into it stay paired. handle then
 * executes the bound statement and returns the number of affected rows. Passing an entity of
 * another class throws ClassCastException in bind.
 */
package app.db;

import app.favorites.DeliverFavoriteHistoryKey;
import app.favorites.DeliverFavoriteKey;
import app.favorites.DeliverFavoriteName;
import app.favorites.DeliverHistoryKey;
import app.favorites.WalkFavoriteHistoryKey;
import app.favorites.WalkFavoriteKey;
import app.favorites.WalkFavoriteName;
import app.favorites.WalkHistoryKey;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Delete and update statements for the deliver and walk tables; {@code kind} selects the statement.
 */
public final class DeliverWalkDeleteUpdateAdapter extends EntityDeletionOrUpdateAdapter<Object> {
  /**
   * 0 to 2 act on DeliverFavorite, 3 on DeliverHistory and 4 to 6 on WalkFavorite; 7 or any other
   * value acts on WalkHistory.
   */
  public final int kind;

  public DeliverWalkDeleteUpdateAdapter(@NonNull final RoomDatabase db, int kind) {
    super(db);
    this.kind = kind;
  }

  @Override
  @NonNull
  public final String createQuery() {
    switch (kind) {
      case 0:
        return "DELETE FROM `DeliverFavorite` WHERE `id` = ?";
      case 1:
        // Deletes by historyId rather than by id, so one call can remove several rows.
        return "DELETE FROM `DeliverFavorite` WHERE `historyId` = ?";
      case 2:
        // OR ABORT: a constraint violation stops the statement and throws rather than skipping the
        // row.
        return "UPDATE OR ABORT `DeliverFavorite` SET `id` = ?,`name` = ? WHERE `id` = ?";
      case 3:
        return "DELETE FROM `DeliverHistory` WHERE `id` = ?";
      case 4:
        return "DELETE FROM `WalkFavorite` WHERE `id` = ?";
      case 5:
        return "DELETE FROM `WalkFavorite` WHERE `historyId` = ?";
      case 6:
        return "UPDATE OR ABORT `WalkFavorite` SET `id` = ?,`name` = ? WHERE `id` = ?";
      default:
        return "DELETE FROM `WalkHistory` WHERE `id` = ?";
    }
  }

  @Override
  public final void bind(@NonNull final SupportSQLiteStatement statement,
      @NonNull final Object entity) {
    switch (kind) {
      case 0:
        statement.bindLong(1, ((DeliverFavoriteKey) entity).id);
        return;
      case 1:
        statement.bindLong(1, ((DeliverFavoriteHistoryKey) entity).historyId);
        return;
      case 2: {
        DeliverFavoriteName favoriteName = (DeliverFavoriteName) entity;
        // The same id fills placeholders 1 and 3. With id 5 and name "Home" this runs SET id = 5,
        // name = 'Home' WHERE id = 5, so only the name changes.
        statement.bindLong(1, favoriteName.id);
        if (favoriteName.name == null) {
          // A null name sets the column to NULL rather than keeping the old value.
          statement.bindNull(2);
        } else {
          statement.bindString(2, favoriteName.name);
        }
        statement.bindLong(3, favoriteName.id);
        return;
      }
      case 3:
        statement.bindLong(1, ((DeliverHistoryKey) entity).id);
        return;
      case 4:
        statement.bindLong(1, ((WalkFavoriteKey) entity).id);
        return;
      case 5:
        statement.bindLong(1, ((WalkFavoriteHistoryKey) entity).historyId);
        return;
      case 6: {
        WalkFavoriteName favoriteName = (WalkFavoriteName) entity;
        // Same binding as kind 2: the id is bound at 1 and 3 and the name at 2, against the
        // WalkFavorite table.
        statement.bindLong(1, favoriteName.id);
        if (favoriteName.name == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, favoriteName.name);
        }
        statement.bindLong(3, favoriteName.id);
        return;
      }
      default:
        // Reached for kind 7 and any value outside 0 to 6.
        statement.bindLong(1, ((WalkHistoryKey) entity).id);
        return;
    }
  }
}
