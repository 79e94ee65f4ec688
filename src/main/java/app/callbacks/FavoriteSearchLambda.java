/*
 * Runs a keyword search over the saved favorites and stores the matches on the activity. The kind
 * field picks the table: 0 queries DeliverFavorite rows, and any other value queries WalkFavorite
 * rows. Each branch binds the keyword into every placeholder of a Room query and reads the cursor
 * row by row into favorite objects. It then closes the cursor and releases the query. The query
 * runs synchronously on the invoking thread, and invoke returns Unit once activity.places or
 * activity.walkFavoriteItems has been replaced.
 */
package app.callbacks;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.converters.CoordinatesConverter;
import app.db.DeliverDaoImpl;
import app.db.WalkDaoImpl;
import app.favorites.DeliverFavorite;
import app.favorites.WalkFavorite;

import com.dalnetro.anygoapp.activity.FavoriteActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FavoriteSearchLambda implements Function0 {
    /**
     * Selects the branch in invoke: 0 for delivery favorites, every other value for walk
     * favorites.
     */
    public final int kind;
    public final FavoriteActivity activity;
    public final String keyword;

    public FavoriteSearchLambda(FavoriteActivity activity, String keyword, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public final Object invoke() {
        String keyword = this.keyword;
        FavoriteActivity activity = this.activity;
        switch (this.kind) {
            case 0: {
                DeliverDaoImpl dao = activity.getDatabase().deliverFavoriteDao();
                // keyword.toString() throws NullPointerException when the keyword is null, so a
                // null keyword fails here before any query is built.
                String search = keyword.toString();
                // Each column is tested as a substring match. With keyword "12", '%' || ? || '%'
                // becomes '%12%', so a lat of "48.123" or any date containing "12" matches. Rows
                // come back ordered by the date column, descending.
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from DeliverFavorite where name LIKE '%' || ? || '%' or address LIKE '%' || ? || '%'  or lat LIKE '%' || ? || '%'  or lng LIKE '%' || ? || '%' or date LIKE '%' || ? || '%' order by date desc",
                        5);
                // the same keyword is matched against every searched column
                for (int index = 1; index <= 5; index++) {
                    if (search == null) {
                        query.bindNull(index);
                    } else {
                        query.bindString(index, search);
                    }
                }
                // The query runs directly on the DAO's own database handle.
                RoomDatabase database = (RoomDatabase) dao.__db;
                // Room throws here if the calling thread is inside a suspending transaction, where
                // a blocking query is not allowed.
                database.assertNotSuspendingTransaction();
                // false asks for the live cursor rather than a copied one, and null means the
                // query cannot be cancelled.
                Cursor cursor = DBUtil.query(database, query, false, null);
                ArrayList list;
                try {
                    // Column indexes are resolved once by name, and a missing column throws
                    // IllegalArgumentException before any row is read.
                    int historyIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "historyId");
                    int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int latColumn = CursorUtil.getColumnIndexOrThrow(cursor, "lat");
                    int lngColumn = CursorUtil.getColumnIndexOrThrow(cursor, "lng");
                    int addressColumn = CursorUtil.getColumnIndexOrThrow(cursor, "address");
                    int dateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "date");
                    int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    // The list is presized to the row count, so an empty result gives an empty
                    // list, never null.
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        long historyId = cursor.getLong(historyIdColumn);
                        // Nullable text columns map SQL NULL to a Java null instead of a string.
                        String name = cursor.isNull(nameColumn) ? null : cursor.getString(nameColumn);
                        String lat = cursor.isNull(latColumn) ? null : cursor.getString(latColumn);
                        String lng = cursor.isNull(lngColumn) ? null : cursor.getString(lngColumn);
                        String address = cursor.isNull(addressColumn) ? null : cursor.getString(addressColumn);
                        String date = cursor.isNull(dateColumn) ? null : cursor.getString(dateColumn);
                        long id = cursor.getLong(idColumn);
                        list.add(new DeliverFavorite(historyId, name, lat, lng, address, date, id));
                    }
                } finally {
                    // Closing and releasing in finally keeps a failed row read from leaking the
                    // cursor or the pooled query object; the query must not be used after release.
                    cursor.close();
                    query.release();
                }
                // The new list replaces the previous result outright; earlier searches are not
                // merged in.
                activity.places = list;
                return Unit.INSTANCE;
            }
            default: {
                WalkDaoImpl dao = activity.getDatabase().walkFavoriteDao();
                String search = keyword.toString();
                // The OR group is parenthesized so the length limit applies to every match. A walk
                // whose coordinates text has 1048576 characters or more is left out even if its
                // name matches.
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from WalkFavorite where (name LIKE '%' || ? || '%' or address LIKE '%' || ? || '%'  or coordinates LIKE '%' || ? || '%'   or date LIKE '%' || ? || '%') AND LENGTH(coordinates) < 1048576 order by date desc",
                        4);
                // the same keyword is matched against every searched column
                for (int index = 1; index <= 4; index++) {
                    if (search == null) {
                        query.bindNull(index);
                    } else {
                        query.bindString(index, search);
                    }
                }
                RoomDatabase database = (RoomDatabase) dao.__db;
                database.assertNotSuspendingTransaction();
                Cursor cursor = DBUtil.query(database, query, false, null);
                ArrayList list;
                try {
                    int historyIdColumn = CursorUtil.getColumnIndexOrThrow(cursor, "historyId");
                    int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int modeColumn = CursorUtil.getColumnIndexOrThrow(cursor, "mode");
                    int coordinatesColumn = CursorUtil.getColumnIndexOrThrow(cursor, "coordinates");
                    int distanceColumn = CursorUtil.getColumnIndexOrThrow(cursor, "distance");
                    int addressColumn = CursorUtil.getColumnIndexOrThrow(cursor, "address");
                    int dateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "date");
                    int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        long historyId = cursor.getLong(historyIdColumn);
                        String name = cursor.isNull(nameColumn) ? null : cursor.getString(nameColumn);
                        String mode = cursor.isNull(modeColumn) ? null : cursor.getString(modeColumn);
                        String coordinates = cursor.isNull(coordinatesColumn) ? null : cursor.getString(coordinatesColumn);
                        // Each row's coordinate JSON is parsed into points through the DAO's
                        // converter while the cursor is still open.
                        List points = ((CoordinatesConverter) dao.converter).fromJsonList(coordinates);
                        String distance = cursor.isNull(distanceColumn) ? null : cursor.getString(distanceColumn);
                        String address = cursor.isNull(addressColumn) ? null : cursor.getString(addressColumn);
                        String date = cursor.isNull(dateColumn) ? null : cursor.getString(dateColumn);
                        long id = cursor.getLong(idColumn);
                        list.add(new WalkFavorite(historyId, name, mode, points, distance, address, date, id));
                    }
                } finally {
                    cursor.close();
                    query.release();
                }
                // Walk results go to a different activity field than delivery results.
                activity.walkFavoriteItems = list;
                return Unit.INSTANCE;
            }
        }
    }
}
