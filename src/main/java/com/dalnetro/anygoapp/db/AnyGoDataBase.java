/*
 * Declares the four DAO getters that Room's implementation fills in: one favourite table and one
 * history table for each of the two kinds. The implementation hands out one shared instance per
 * getter.
 */
package com.dalnetro.anygoapp.db;

import androidx.room.RoomDatabase;

import app.db.DeliverDaoImpl;
import app.db.PermissionRequest;
import app.db.TaskHolder;
import app.db.WalkDaoImpl;

/**
 * The app's Room database (file "AnyGo.db", version 3): place and route history, place and route
 * favourites. Built by DbMigrations.buildDatabase; Room finds AnyGoDataBase_Impl beside it.
 */
public abstract class AnyGoDataBase extends RoomDatabase {
  public abstract DeliverDaoImpl deliverFavoriteDao();

  public abstract WalkDaoImpl walkFavoriteDao();

  public abstract TaskHolder deliverHistoryDao();

  public abstract PermissionRequest walkHistoryDao();
}
