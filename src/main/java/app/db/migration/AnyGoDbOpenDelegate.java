/*
 * Room schema delegate for a database of four tables: DeliverHistory, WalkHistory, DeliverFavorite
 * and WalkFavorite. Room's open helper calls its hooks at fixed points: createAllTables followed
 * by onCreate on a fresh file, dropAllTables on destructive migration, onPreMigrate and
 * onPostMigrate around migrations, onValidateSchema to compare the file's tables with the expected
 * columns, and onOpen once the connection is ready. The database implementation held in db
 * supplies the registered callbacks that the lifecycle hooks forward to, and it receives the
 * opened connection in onOpen.
 */
package app.db.migration;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.dalnetro.anygoapp.db.AnyGoDataBase_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class AnyGoDbOpenDelegate extends RoomOpenHelper.Delegate {

    /**
     * Owning database implementation, reached as this.db inside the methods, while their parameter
     * db is the raw SQLite connection; the two must not be swapped when editing.
     */
    public final AnyGoDataBase_Impl db;

    public AnyGoDbOpenDelegate(AnyGoDataBase_Impl impl) {
        // Room compares schema version 3 with the version stored in the file to decide whether
        // migrations or a destructive rebuild are needed.
        super(3);
        this.db = impl;
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public void createAllTables(SupportSQLiteDatabase db) {
        // Each statement uses IF NOT EXISTS, so a table that already exists is left as it is;
        // every column is NOT NULL and id is an autoincrementing integer key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DeliverHistory` (`name` TEXT NOT NULL, `lat` TEXT NOT NULL, `lng` TEXT NOT NULL, `address` TEXT NOT NULL, `date` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `WalkHistory` (`name` TEXT NOT NULL, `mode` TEXT NOT NULL, `coordinates` TEXT NOT NULL, `distance` TEXT NOT NULL, `address` TEXT NOT NULL, `date` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `DeliverFavorite` (`historyId` INTEGER NOT NULL, `name` TEXT NOT NULL, `lat` TEXT NOT NULL, `lng` TEXT NOT NULL, `address` TEXT NOT NULL, `date` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `WalkFavorite` (`historyId` INTEGER NOT NULL, `name` TEXT NOT NULL, `mode` TEXT NOT NULL, `coordinates` TEXT NOT NULL, `distance` TEXT NOT NULL, `address` TEXT NOT NULL, `date` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // room_master_table holds the identity hash that Room reads on later opens to detect a
        // schema differing from this code; INSERT OR REPLACE on a fixed key keeps it to a single
        // row.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '299fa528083414c3923800d421807f94')");
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public void dropAllTables(SupportSQLiteDatabase db) {
        // Only the four entity tables are dropped; room_master_table stays, and its row is
        // overwritten when createAllTables runs again.
        db.execSQL("DROP TABLE IF EXISTS `DeliverHistory`");
        db.execSQL("DROP TABLE IF EXISTS `WalkHistory`");
        db.execSQL("DROP TABLE IF EXISTS `DeliverFavorite`");
        db.execSQL("DROP TABLE IF EXISTS `WalkFavorite`");
        // Destructive-migration callbacks are notified only when the callback list is non-null;
        // the loop count and each entry come from separate accessors on the implementation, called
        // again on every use.
        if (AnyGoDataBase_Impl.getCallbacksToCheckOnDrop(this.db) != null) {
            int size = AnyGoDataBase_Impl.getCallbacksToCountOnDrop(this.db).size();
            for (int i = 0; i < size; i++) {
                ((RoomDatabase.Callback) AnyGoDataBase_Impl.getCallbacksToNotifyOnDrop(this.db).get(i)).onDestructiveMigration(db);
            }
        }
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public void onCreate(SupportSQLiteDatabase db) {
        // Passes the raw connection to each registered callback's onCreate after the tables exist;
        // with no callback list, nothing happens.
        if (AnyGoDataBase_Impl.getCallbacksToCheckOnCreate(this.db) != null) {
            int size = AnyGoDataBase_Impl.getCallbacksToCountOnCreate(this.db).size();
            for (int i = 0; i < size; i++) {
                ((RoomDatabase.Callback) AnyGoDataBase_Impl.getCallbacksToNotifyOnCreate(this.db).get(i)).onCreate(db);
            }
        }
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public void onOpen(SupportSQLiteDatabase db) {
        // The connection is stored on the implementation and the invalidation tracker is
        // initialized before any onOpen callback runs, so callbacks run with both already in
        // place.
        AnyGoDataBase_Impl.setOpenedDatabase(this.db, db);
        this.db.internalInitInvalidationTracker(db);
        if (AnyGoDataBase_Impl.getCallbacksToCheckOnOpen(this.db) != null) {
            int size = AnyGoDataBase_Impl.getCallbacksToCountOnOpen(this.db).size();
            for (int i = 0; i < size; i++) {
                ((RoomDatabase.Callback) AnyGoDataBase_Impl.getCallbacksToNotifyOnOpen(this.db).get(i)).onOpen(db);
            }
        }
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public void onPreMigrate(SupportSQLiteDatabase db) {
        // Removes Room's full-text-search sync triggers before any migration step runs.
        DBUtil.dropFtsSyncTriggers(db);
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public void onPostMigrate(SupportSQLiteDatabase db) {
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Each table is checked by building the expected TableInfo from column specs (name, type,
        // not-null, primary-key position, default) and comparing it with what TableInfo.read finds
        // in the file; position 0 means not in the key, and 1 marks id as the first key column.
        HashMap map = new HashMap(6);
        map.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        map.put("lat", new TableInfo.Column("lat", "TEXT", true, 0, null, 1));
        map.put("lng", new TableInfo.Column("lng", "TEXT", true, 0, null, 1));
        map.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, 1));
        map.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, 1));
        map.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        // Empty foreign-key and index sets mean the table is expected to have neither; adding
        // either to the table requires matching entries here.
        TableInfo deliverHistoryExpected = new TableInfo("DeliverHistory", map, new HashSet(0), new HashSet(0));
        TableInfo deliverHistoryFound = TableInfo.read(db, "DeliverHistory");
        // Checking stops at the first mismatching table and returns a failure whose message shows
        // both the expected and found layouts, which Room raises as an error when opening.
        if (!deliverHistoryExpected.equals(deliverHistoryFound)) {
            return new RoomOpenHelper.ValidationResult(false, "DeliverHistory(com.dalnetro.anygoapp.db.entity.DeliverHistory).\n Expected:\n" + deliverHistoryExpected + "\n Found:\n" + deliverHistoryFound);
        }
        // WalkHistory adds mode, coordinates and distance text columns; the map capacity of 7
        // matches its column count, as 6 did above.
        HashMap walkHistoryColumns = new HashMap(7);
        walkHistoryColumns.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        walkHistoryColumns.put("mode", new TableInfo.Column("mode", "TEXT", true, 0, null, 1));
        walkHistoryColumns.put("coordinates", new TableInfo.Column("coordinates", "TEXT", true, 0, null, 1));
        walkHistoryColumns.put("distance", new TableInfo.Column("distance", "TEXT", true, 0, null, 1));
        walkHistoryColumns.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, 1));
        walkHistoryColumns.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, 1));
        walkHistoryColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        TableInfo walkHistoryExpected = new TableInfo("WalkHistory", walkHistoryColumns, new HashSet(0), new HashSet(0));
        TableInfo walkHistoryFound = TableInfo.read(db, "WalkHistory");
        if (!walkHistoryExpected.equals(walkHistoryFound)) {
            return new RoomOpenHelper.ValidationResult(false, "WalkHistory(com.dalnetro.anygoapp.db.entity.WalkHistory).\n Expected:\n" + walkHistoryExpected + "\n Found:\n" + walkHistoryFound);
        }
        // The favorite tables repeat their history columns plus a non-null historyId integer,
        // which is not declared as a foreign key.
        HashMap deliverFavoriteColumns = new HashMap(7);
        deliverFavoriteColumns.put("historyId", new TableInfo.Column("historyId", "INTEGER", true, 0, null, 1));
        deliverFavoriteColumns.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        deliverFavoriteColumns.put("lat", new TableInfo.Column("lat", "TEXT", true, 0, null, 1));
        deliverFavoriteColumns.put("lng", new TableInfo.Column("lng", "TEXT", true, 0, null, 1));
        deliverFavoriteColumns.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, 1));
        deliverFavoriteColumns.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, 1));
        deliverFavoriteColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        TableInfo deliverFavoriteExpected = new TableInfo("DeliverFavorite", deliverFavoriteColumns, new HashSet(0), new HashSet(0));
        TableInfo deliverFavoriteFound = TableInfo.read(db, "DeliverFavorite");
        if (!deliverFavoriteExpected.equals(deliverFavoriteFound)) {
            return new RoomOpenHelper.ValidationResult(false, "DeliverFavorite(com.dalnetro.anygoapp.db.entity.DeliverFavorite).\n Expected:\n" + deliverFavoriteExpected + "\n Found:\n" + deliverFavoriteFound);
        }
        HashMap walkFavoriteColumns = new HashMap(8);
        walkFavoriteColumns.put("historyId", new TableInfo.Column("historyId", "INTEGER", true, 0, null, 1));
        walkFavoriteColumns.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        walkFavoriteColumns.put("mode", new TableInfo.Column("mode", "TEXT", true, 0, null, 1));
        walkFavoriteColumns.put("coordinates", new TableInfo.Column("coordinates", "TEXT", true, 0, null, 1));
        walkFavoriteColumns.put("distance", new TableInfo.Column("distance", "TEXT", true, 0, null, 1));
        walkFavoriteColumns.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, 1));
        walkFavoriteColumns.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, 1));
        walkFavoriteColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        TableInfo walkFavoriteExpected = new TableInfo("WalkFavorite", walkFavoriteColumns, new HashSet(0), new HashSet(0));
        TableInfo walkFavoriteFound = TableInfo.read(db, "WalkFavorite");
        // The last table is tested with the condition reversed: success, with no message, is
        // returned only after all four tables have matched.
        if (walkFavoriteExpected.equals(walkFavoriteFound)) {
            return new RoomOpenHelper.ValidationResult(true, null);
        }
        return new RoomOpenHelper.ValidationResult(false, "WalkFavorite(com.dalnetro.anygoapp.db.entity.WalkFavorite).\n Expected:\n" + walkFavoriteExpected + "\n Found:\n" + walkFavoriteFound);
    }
}
