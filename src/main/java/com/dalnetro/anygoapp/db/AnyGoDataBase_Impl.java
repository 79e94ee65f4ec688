/*
 * Connects the database to SQLite. createOpenHelper wraps AnyGoDbOpenDelegate in a RoomOpenHelper,
 * together with an identity hash that Room checks against the stored schema, and the invalidation
 * tracker watches the four tables for change notifications. Static accessors give the open
 * delegate, which lives in another package, the protected callback list and database field. DAO
 * getters use double-checked locking on volatile fields, so every caller shares one instance per
 * DAO.
 */
package com.dalnetro.anygoapp.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.db.DeliverDaoImpl;
import app.db.PermissionRequest;
import app.db.TaskHolder;
import app.db.WalkDaoImpl;
import app.db.migration.AnyGoDbOpenDelegate;

import java.util.HashMap;
import java.util.List;

/**
 * Room implementation of AnyGoDataBase in the generated style: the open helper runs
 * AnyGoDbOpenDelegate (schema version 3), and each DAO is made once.
 */
public final class AnyGoDataBase_Impl extends AnyGoDataBase {
  /**
   * Volatile so that a DAO written inside the synchronized block is seen fully built by threads
   * taking the unlocked fast path.
   */
  private volatile DeliverDaoImpl _deliverFavoriteDao;

  private volatile WalkDaoImpl _walkFavoriteDao;

  private volatile TaskHolder _deliverHistoryDao;

  private volatile PermissionRequest _walkHistoryDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Room compares this hash with the one stored in the database file, and a mismatch fails the
    // open instead of reading an unexpected schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config,
        new AnyGoDbOpenDelegate(this), "299fa528083414c3923800d421807f94");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration
        .builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because none of the tables is a shadow table or view, so the tracker
    // needs only the four table names passed next.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, java.util.Set<String>> _viewTables = new HashMap<String, java.util.Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables,
        "DeliverHistory", "WalkHistory", "DeliverFavorite", "WalkFavorite");
  }

  @Override
  public void clearAllTables() {
    // Room rejects this call on the main thread, since the deletes and the vacuum can take a long
    // time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes commit together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `DeliverHistory`");
      _db.execSQL("DELETE FROM `WalkHistory`");
      _db.execSQL("DELETE FROM `DeliverFavorite`");
      _db.execSQL("DELETE FROM `WalkFavorite`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs after the transaction ends, whether it committed or not. The full checkpoint
      // copies the write-ahead log into the main file. VACUUM then shrinks the file, and the
      // inTransaction check skips it while an outer transaction is still open, because SQLite
      // refuses VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /** Public here because the open delegate, in another package, starts the tracker. */
  @Override
  public void internalInitInvalidationTracker(@NonNull SupportSQLiteDatabase db) {
    super.internalInitInvalidationTracker(db);
  }

  // Accessors of the protected fields, for the open delegate.
  public static List<? extends RoomDatabase.Callback> getCallbacksToCheckOnDrop(AnyGoDataBase_Impl d) {
    // All nine accessors return the same mCallbacks list, whichever event their name carries.
    return d.mCallbacks;
  }

  public static List<? extends RoomDatabase.Callback> getCallbacksToCountOnDrop(AnyGoDataBase_Impl d) {
    return d.mCallbacks;
  }

  public static List<? extends RoomDatabase.Callback> getCallbacksToNotifyOnDrop(AnyGoDataBase_Impl d) {
    return d.mCallbacks;
  }

  public static List<? extends RoomDatabase.Callback> getCallbacksToCheckOnCreate(AnyGoDataBase_Impl d) {
    return d.mCallbacks;
  }

  public static List<? extends RoomDatabase.Callback> getCallbacksToCountOnCreate(AnyGoDataBase_Impl d) {
    return d.mCallbacks;
  }

  public static List<? extends RoomDatabase.Callback> getCallbacksToNotifyOnCreate(AnyGoDataBase_Impl d) {
    return d.mCallbacks;
  }

  public static List<? extends RoomDatabase.Callback> getCallbacksToCheckOnOpen(AnyGoDataBase_Impl d) {
    return d.mCallbacks;
  }

  public static List<? extends RoomDatabase.Callback> getCallbacksToCountOnOpen(AnyGoDataBase_Impl d) {
    return d.mCallbacks;
  }

  public static List<? extends RoomDatabase.Callback> getCallbacksToNotifyOnOpen(AnyGoDataBase_Impl d) {
    return d.mCallbacks;
  }

  public static void setOpenedDatabase(AnyGoDataBase_Impl d, SupportSQLiteDatabase db) {
    // Stores the opened database in the protected field that RoomDatabase reads it from.
    d.mDatabase = db;
  }

  @Override
  public DeliverDaoImpl deliverFavoriteDao() {
    // Fast path without the lock. The null check is repeated inside the lock because another
    // thread may have created the DAO between the two checks.
    if (_deliverFavoriteDao != null) {
      return _deliverFavoriteDao;
    } else {
      synchronized(this) {
        if(_deliverFavoriteDao == null) {
          _deliverFavoriteDao = new DeliverDaoImpl(this);
        }
        return _deliverFavoriteDao;
      }
    }
  }

  @Override
  public WalkDaoImpl walkFavoriteDao() {
    // Same double-checked pattern as deliverFavoriteDao.
    if (_walkFavoriteDao != null) {
      return _walkFavoriteDao;
    } else {
      synchronized(this) {
        if(_walkFavoriteDao == null) {
          _walkFavoriteDao = new WalkDaoImpl(this);
        }
        return _walkFavoriteDao;
      }
    }
  }

  @Override
  public TaskHolder deliverHistoryDao() {
    // Same double-checked pattern as deliverFavoriteDao.
    if (_deliverHistoryDao != null) {
      return _deliverHistoryDao;
    } else {
      synchronized(this) {
        if(_deliverHistoryDao == null) {
          _deliverHistoryDao = new TaskHolder(this);
        }
        return _deliverHistoryDao;
      }
    }
  }

  @Override
  public PermissionRequest walkHistoryDao() {
    // Same double-checked pattern as deliverFavoriteDao.
    if (_walkHistoryDao != null) {
      return _walkHistoryDao;
    } else {
      synchronized(this) {
        if(_walkHistoryDao == null) {
          _walkHistoryDao = new PermissionRequest(this);
        }
        return _walkHistoryDao;
      }
    }
  }
}
