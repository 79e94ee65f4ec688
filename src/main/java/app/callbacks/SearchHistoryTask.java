/*
 * Searches deliver history (mode 0) or walk history (any other mode) for a keyword using a
 * hand-built Room query. Each row becomes a DeliverHistory or WalkHistory, and the list is stored
 * in the activity's placeItems or walkHistoryItems. It then adds every favorite's history id of
 * that kind to the shared id set, the same state HistoryLoadTask's load steps fill. A
 * HistoryLoadTask display step can then render the results with the favorites known.
 */
package app.callbacks;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.dalnetro.anygoapp.activity.HistoryActivity;

import app.converters.CoordinatesConverter;
import app.db.PermissionRequest;
import app.db.TaskHolder;
import app.favorites.DeliverFavorite;
import app.favorites.DeliverHistory;
import app.favorites.WalkFavorite;
import app.favorites.WalkHistory;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SearchHistoryTask implements Function0 {
    public final int mode;
    public final HistoryActivity activity;
    public final String keyword;
    public final Set selectedIds;

    public SearchHistoryTask(HistoryActivity activity, String str, LinkedHashSet linkedHashSet, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.keyword = str;
        this.selectedIds = linkedHashSet;
    }

    @Override
    public final Object invoke() {
        HistoryActivity historyActivity = this.activity;
        String str = this.keyword;
        Set set = this.selectedIds;
        switch (this.mode) {
            case 0: {
                TaskHolder taskHolder = historyActivity.getDatabase().deliverHistoryDao();
                // The keyword is matched as a substring of five columns, so "12" matches a row
                // whose lat is "31.123" or whose date contains "12". Matches are sorted on date,
                // descending.
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from DeliverHistory where name LIKE '%' || ? || '%' or address LIKE '%' || ? || '%'  or lat LIKE '%' || ? || '%'  or lng LIKE '%' || ? || '%' or date LIKE '%' || ? || '%' order by date desc", 5);
                // Every one of the five placeholders gets the same keyword. A null keyword binds
                // NULL, and in SQLite concatenating NULL yields NULL, so each LIKE is NULL and no
                // row matches.
                if (str == null) {
                    query.bindNull(1);
                } else {
                    query.bindString(1, str);
                }
                if (str == null) {
                    query.bindNull(2);
                } else {
                    query.bindString(2, str);
                }
                if (str == null) {
                    query.bindNull(3);
                } else {
                    query.bindString(3, str);
                }
                if (str == null) {
                    query.bindNull(4);
                } else {
                    query.bindString(4, str);
                }
                if (str == null) {
                    query.bindNull(5);
                } else {
                    query.bindString(5, str);
                }
                // The raw query runs directly on the Room database taken from the DAO holder.
                // Room's assertNotSuspendingTransaction check runs before the cursor is opened.
                RoomDatabase database = (RoomDatabase) taskHolder.getFirst();
                database.assertNotSuspendingTransaction();
                Cursor cursor = DBUtil.query(database, query, false, null);
                ArrayList results;
                try {
                    // Column indexes are looked up by name once, before the loop. A missing column
                    // throws, and the finally block still closes the cursor and releases the
                    // pooled query.
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int latIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lat");
                    int lngIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lng");
                    int addressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "address");
                    int dateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date");
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    // The list is presized from the cursor's row count.
                    results = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Each text column, lat and lng included, is read as null when the SQL
                        // value is NULL and as a string otherwise.
                        String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                        String lat = cursor.isNull(latIndex) ? null : cursor.getString(latIndex);
                        String lng = cursor.isNull(lngIndex) ? null : cursor.getString(lngIndex);
                        String address = cursor.isNull(addressIndex) ? null : cursor.getString(addressIndex);
                        String date = cursor.isNull(dateIndex) ? null : cursor.getString(dateIndex);
                        long id = cursor.getLong(idIndex);
                        results.add(new DeliverHistory(id, name, lat, lng, address, date));
                    }
                } finally {
                    cursor.close();
                    query.release();
                }
                // The activity's list is replaced. Favorite ids are only added to the set
                // afterwards, never removed.
                historyActivity.placeItems = results;
                for (DeliverFavorite deliverFavorite : historyActivity.getDatabase().deliverFavoriteDao().getFavorites()) {
                    set.add(Long.valueOf(deliverFavorite.historyId));
                }
                return Unit.INSTANCE;
            }
            default: {
                PermissionRequest permissionRequest = historyActivity.getDatabase().walkHistoryDao();
                // The walk search matches four columns, including the raw coordinates text. It
                // also excludes rows whose coordinates text is 1048576 characters or longer.
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from WalkHistory where (name LIKE '%' || ? || '%' or address LIKE '%' || ? || '%'  or coordinates LIKE '%' || ? || '%' or date LIKE '%' || ? || '%') AND LENGTH(coordinates) < 1048576 order by date desc", 4);
                if (str == null) {
                    query.bindNull(1);
                } else {
                    query.bindString(1, str);
                }
                if (str == null) {
                    query.bindNull(2);
                } else {
                    query.bindString(2, str);
                }
                if (str == null) {
                    query.bindNull(3);
                } else {
                    query.bindString(3, str);
                }
                if (str == null) {
                    query.bindNull(4);
                } else {
                    query.bindString(4, str);
                }
                RoomDatabase database = (RoomDatabase) permissionRequest.target;
                database.assertNotSuspendingTransaction();
                Cursor cursor = DBUtil.query(database, query, false, null);
                ArrayList results;
                try {
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int modeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mode");
                    int coordinatesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "coordinates");
                    int distanceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "distance");
                    int addressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "address");
                    int dateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date");
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    results = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                        String walkMode = cursor.isNull(modeIndex) ? null : cursor.getString(modeIndex);
                        String coordinatesText = cursor.isNull(coordinatesIndex) ? null : cursor.getString(coordinatesIndex);
                        // Each row's coordinates text is turned into a list by the holder's
                        // CoordinatesConverter before the remaining columns are read.
                        List coordinates = ((CoordinatesConverter) permissionRequest.helper).fromJsonList(coordinatesText);
                        String distance = cursor.isNull(distanceIndex) ? null : cursor.getString(distanceIndex);
                        String address = cursor.isNull(addressIndex) ? null : cursor.getString(addressIndex);
                        String date = cursor.isNull(dateIndex) ? null : cursor.getString(dateIndex);
                        long id = cursor.getLong(idIndex);
                        results.add(new WalkHistory(id, name, walkMode, distance, address, date, coordinates));
                    }
                } finally {
                    cursor.close();
                    query.release();
                }
                // Walk counterpart of the deliver branch: the results replace walkHistoryItems,
                // and walk favorite ids are added to the set.
                historyActivity.walkHistoryItems = results;
                for (WalkFavorite walkFavorite : historyActivity.getDatabase().walkFavoriteDao().getFavorites()) {
                    set.add(Long.valueOf(walkFavorite.historyId));
                }
                return Unit.INSTANCE;
            }
        }
    }
}
