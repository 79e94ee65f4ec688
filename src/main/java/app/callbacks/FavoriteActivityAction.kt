/*
 * Runs one favorites-screen step chosen by the integer action code, so one class acts as loader,
 * renderer, deleter and click handler for FavoriteActivity. Codes 2 and 4 read deliver or walk
 * favorites into activity fields. Codes 3, 5, 12 and 13 build the matching adapter and show either
 * the list or an empty view. Codes 6 and 8 delete the selected ids in one transaction. Code 1
 * pairs a delete code with a refresh code and passes both to DbMigrations.runWithPermission. The
 * render codes read activity.places or walkFavoriteItems, so the list reflects the database only
 * after the matching load code has run.
 */
package app.callbacks

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.room.RoomDatabase
import com.dalnetro.anygoapp.activity.FavoriteActivity
import app.db.DeliverWalkDeleteUpdateAdapter
import app.db.migration.DbMigrations
import app.favorites.DeliverFavoriteKey
import app.favorites.WalkFavoriteKey
import app.ui.history.DeliverFavoriteAdapter
import app.ui.history.WalkRouteHistoryAdapter

class FavoriteActivityAction(@JvmField val activity: FavoriteActivity, @JvmField val action: Int) :
    Function0<Any?> {
  override fun invoke(): Any? {
    // Code 0 returns whatever DbMigrations.buildDatabase produces for the application context.
    // Every other code returns Unit.
    return if (action == 0) {
      val owner = activity
      DbMigrations.buildDatabase(owner.getApplicationContext())
    } else if (action == 1) {
      val owner = activity
      val type =
          owner.searchType
      // Ordinal 0 pairs deliver-favorite deletion (6) with the PLACE refresh (7), and ordinal 1
      // pairs walk deletion (8) with the ROUTE refresh (9). Any further ordinal throws
      // NoWhenBranchMatchedException.
      val it = type.ordinal
      if (it == 0) {
        val explanation = owner.getString(2131755305)
        DbMigrations.runWithPermission(owner,
            explanation,
            FavoriteActivityAction(owner,
            6), FavoriteActivityAction(owner,
            7))
      } else if (it == 1) {
        val explanation = owner.getString(2131755305)
        DbMigrations.runWithPermission(owner,
            explanation,
            FavoriteActivityAction(owner,
            8), FavoriteActivityAction(owner,
            9))
      } else {
        throw NoWhenBranchMatchedException()
      }
      Unit
    } else if (action == 2) {
      // Replaces activity.places with the DAO's current deliver favorites, which codes 3 and 12
      // later render.
      activity.places = activity.getDatabase().deliverFavoriteDao().getFavorites()
      Unit
    } else if (action == 3) {
      // Does nothing unless the PLACE tab is active, so a load for one tab never redraws the other
      // tab's list.
      if (activity.searchType == HistoryMode.PLACE) {
        if (!activity.places.isEmpty()) {
          activity.binding.contentLayout.setVisibility(View.VISIBLE)
          // A new layout manager and adapter are made on every render. A tap runs code 10 (finish)
          // and a long press runs FavoriteDialogAction 0.
          activity.binding.recyclerView.setLayoutManager(LinearLayoutManager(activity))
          val list = activity.places
          val itemClick =
              FavoriteActivityAction(activity, 10)
          val itemLongClick = FavoriteDialogAction(activity, 0)
          activity.adapter = DeliverFavoriteAdapter(list, itemClick, itemLongClick)
          activity.binding.recyclerView.setAdapter(activity.adapter)
          val flag = false
          // Rebuilding the adapter always leaves the screen out of edit mode.
          activity.isEditMode = flag
          activity.binding.contentLayout.setVisibility(View.VISIBLE)
          activity.binding.emptyPlaceView.setVisibility(View.GONE)
          activity.binding
              .emptyRouteView
              .setVisibility(View.GONE)
        } else {
          // For an empty list the list is hidden and the place empty view is shown, while the
          // route empty view stays hidden.
          activity.binding.contentLayout.setVisibility(View.GONE)
          activity.binding.emptyPlaceView.setVisibility(View.VISIBLE)
          activity.binding
              .emptyRouteView
              .setVisibility(View.GONE)
        }
        Unit
      } else {
        Unit
      }
    } else if (action == 4) {
      activity.walkFavoriteItems = activity.getDatabase().walkFavoriteDao().getFavorites()
      Unit
    } else if (action == 5) {
      if (activity.searchType == HistoryMode.ROUTE) {
        // Route version of code 3: a tap runs code 11 and a long press runs FavoriteDialogAction
        // 1. An empty list shows emptyRouteView instead.
        if (!activity.walkFavoriteItems.isEmpty()) {
          activity.binding.recyclerView.setLayoutManager(LinearLayoutManager(activity))
          activity.adapter =
              WalkRouteHistoryAdapter(activity.walkFavoriteItems,
                  FavoriteActivityAction(activity,
                  11), FavoriteDialogAction(activity, 1))
          activity.binding.recyclerView.setAdapter(activity.adapter)
          val flag = false
          activity.isEditMode = flag
          activity.binding.contentLayout.setVisibility(View.VISIBLE)
          activity.binding.emptyPlaceView.setVisibility(View.GONE)
          activity.binding
              .emptyRouteView
              .setVisibility(View.GONE)
        } else {
          activity.binding.contentLayout.setVisibility(View.GONE)
          activity.binding.emptyPlaceView.setVisibility(View.GONE)
          activity.binding
              .emptyRouteView
              .setVisibility(View.VISIBLE)
        }
        Unit
      } else {
        Unit
      }
    } else if (action == 6) {
      // Each selected id is wrapped in a key. For example, a selection of {3, 7} becomes two keys
      // that are deleted together.
      val ids = java.util.ArrayList<DeliverFavoriteKey>()
      val selected = activity.favDeleteDeliverIdSet

      selected.forEach { id -> ids.add(DeliverFavoriteKey(id)) }
      val dao = activity.getDatabase().deliverFavoriteDao()
      val db = dao.__db as RoomDatabase
      // Room throws here if a suspending transaction is already active.
      db.assertNotSuspendingTransaction()
      db.beginTransaction()
      try {
        (dao.__deletionAdapterOfDeliverFavorite as DeliverWalkDeleteUpdateAdapter).handleMultiple(ids)
        // Marking success before endTransaction commits every deletion together. If handleMultiple
        // throws, the finally block ends the transaction unmarked and Room rolls the deletions
        // back.
        db.setTransactionSuccessful()
      } finally {
        db.endTransaction()
      }
      Unit
    } else if (action == 7) {
      if (activity.searchType == HistoryMode.PLACE) {
        // postValue works from a background thread, and re-posting PLACE notifies pageMode
        // observers even though the value is unchanged.
        activity.getViewModel().pageMode.postValue(HistoryMode.PLACE)
        Unit
      } else {
        Unit
      }
    } else if (action == 8) {
      // Walk counterpart of code 6, using WalkFavoriteKey and the walk deletion adapter in the
      // same all-or-nothing transaction.
      val ids = java.util.ArrayList<WalkFavoriteKey>()
      val selected = activity.favDeleteWalkIdSet

      selected.forEach { id -> ids.add(WalkFavoriteKey(id)) }
      val dao = activity.getDatabase().walkFavoriteDao()
      val db = dao.__db as RoomDatabase
      db.assertNotSuspendingTransaction()
      db.beginTransaction()
      try {
        (dao.__deletionAdapterOfWalkFavorite as DeliverWalkDeleteUpdateAdapter).handleMultiple(ids)
        db.setTransactionSuccessful()
      } finally {
        db.endTransaction()
      }
      Unit
    } else if (action == 9) {
      if (activity.searchType == HistoryMode.ROUTE) {
        activity.getViewModel().pageMode.postValue(HistoryMode.ROUTE)
        Unit
      } else {
        Unit
      }
    } else if (action == 10) {
      // Codes 10, 11 and 14 finish the activity. So does any unmatched code, including the 15 that
      // code 12 uses for taps.
      activity.finish()
      Unit
    } else if (action == 11) {
      activity.finish()
      Unit
    } else if (action == 12) {
      // Alternative PLACE render for a layout with one shared emptyView. A tap runs code 15 and a
      // long press runs FavoriteDialogAction 3.
      if (activity.searchType == HistoryMode.PLACE) {
        if (!activity.places.isEmpty()) {
          activity.binding.recyclerView.setLayoutManager(LinearLayoutManager(activity))
          activity.adapter = DeliverFavoriteAdapter(activity.places, FavoriteActivityAction(activity, 15), FavoriteDialogAction(activity, 3))
          activity.binding.recyclerView.setAdapter(activity.adapter)
          activity.isEditMode = false
          activity.binding
              .emptyView
              .setVisibility(View.GONE)
        } else {
          activity.binding
              .emptyView
              .setVisibility(View.VISIBLE)
        }
        Unit
      } else {
        Unit
      }
    } else if (action == 13) {
      // Route counterpart of code 12: a tap runs code 14, a long press runs FavoriteDialogAction
      // 2, and an empty list shows the shared emptyView.
      if (activity.searchType == HistoryMode.ROUTE) {
        if (!activity.walkFavoriteItems.isEmpty()) {
          activity.binding.recyclerView.setLayoutManager(LinearLayoutManager(activity))
          activity.adapter =
              WalkRouteHistoryAdapter(activity.walkFavoriteItems,
                  FavoriteActivityAction(activity,
                  14), FavoriteDialogAction(activity, 2))
          activity.binding.recyclerView.setAdapter(activity.adapter)
          activity.isEditMode = false
          activity.binding
              .emptyView
              .setVisibility(View.GONE)
        } else {
          activity.binding
              .emptyView
              .setVisibility(View.VISIBLE)
        }
        Unit
      } else {
        Unit
      }
    } else if (action == 14) {
      activity.finish()
      Unit
    } else {
      activity.finish()
      Unit
    }
  }
}
