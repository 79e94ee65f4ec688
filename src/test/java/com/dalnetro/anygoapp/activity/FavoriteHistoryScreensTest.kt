/*
 * Exercises the favourites and history screens against a database built by
 * DbMigrations.buildDatabase. Rows are written off the main thread, the activity is built, and
 * waitFor pumps the main looper until the lists bind. The favourites test covers listing, search
 * filtering, rename, select-all and delete. The history test covers collecting a history row into
 * favourites, uncollecting it, and sending its place as a DeliverEvent. Which list a screen shows
 * is chosen by posting HistoryMode.PLACE on AnyGoApp.appViewModel before the activity is built.
 */
package com.dalnetro.anygoapp.activity

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import adapter.CompactPlaceViewHolder
import adapter.PlaceViewHolder
import app.callbacks.FavoriteActivityAction
import app.callbacks.HistoryMode
import app.db.DeliverInsertAdapter
import app.db.migration.DbMigrations
import app.favorites.DeliverFavorite
import app.favorites.DeliverHistory
import app.ui.history.DeliverFavoriteAdapter
import app.ui.history.DeliverHistoryAdapter
import com.dalnetro.anygoapp.AnyGoApp
import com.dalnetro.anygoapp.bean.DeliverEvent
import com.dalnetro.anygoapp.db.AnyGoDataBase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class FavoriteHistoryScreensTest {
    private lateinit var db: AnyGoDataBase

    @Before
    fun openDatabase() {
        // Opened before each test and closed after it by closeDatabase.
        db = DbMigrations.buildDatabase(RuntimeEnvironment.getApplication())
    }

    @After
    fun closeDatabase() = db.close()

    /**
     * Runs the block on a separate thread and blocks for its result, so database work stays off
     * the main thread that the test and the screens share. get rethrows any failure wrapped in
     * ExecutionException.
     */
    private fun <T> offMain(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    /** The screens load on their own threads and bind on the main looper. */
    private fun waitFor(condition: () -> Boolean) {
        // Up to 200 rounds of idle plus a 20 ms sleep, roughly 4 s, before it fails with
        // AssertionError. idle comes first in each round so tasks posted by loading threads run
        // before the check.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("condition not reached")
    }

    private fun layOut(list: RecyclerView) {
        // Gives the list a fixed 1080 by 1920 size and lays it out, so rows are created and
        // findViewHolderForAdapterPosition can return them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
    }

    private fun favoriteNames() = offMain { db.deliverFavoriteDao().getFavorites().map { it.name } }

    @Test
    fun favoritesShowSearchRenameAndDelete() {
        offMain {
            db.deliverFavoriteDao().insertFavorite(DeliverFavorite(-1, "Home", "1.5", "2.5", "Main street", "2026-01-01 10:00:00"))
            db.deliverFavoriteDao().insertFavorite(DeliverFavorite(-1, "Work", "3.5", "4.5", "Side street", "2026-01-02 10:00:00"))
        }
        // postValue takes effect when the main looper runs, which happens during setup, so the
        // mode is set when the screen reads it.
        AnyGoApp.appViewModel.pageMode.postValue(HistoryMode.PLACE)
        val activity = Robolectric.buildActivity(FavoriteActivity::class.java).setup().get()
        val list = activity.binding.recyclerView
        waitFor { list.adapter?.itemCount == 2 }
        layOut(list)
        // Work, the second row inserted, is at position 0, so the newest entry is listed first.
        assertEquals("Work", (list.findViewHolderForAdapterPosition(0) as PlaceViewHolder).tvName.text.toString())
        // The coordinate text joins the stored latitude and longitude strings with " , ".
        assertEquals("3.5 , 4.5", (list.findViewHolderForAdapterPosition(0) as PlaceViewHolder).tvCoor.text.toString())

        activity.binding.etSearch.setText("Home")
        // Typing into the search field filters the list; the wait ends when only the matching row
        // is left.
        waitFor { list.adapter?.itemCount == 1 }
        assertEquals(listOf("Home"), activity.places.map { it.name })

        // What the rename dialog's OK calls with the typed name.
        val adapter = activity.adapter as DeliverFavoriteAdapter
        // Position 0 of the filtered list is Home, so Home becomes House. The update is then
        // checked by reading names from the database off the main thread.
        adapter.renameClick("House", activity.places[0], 0)
        waitFor { favoriteNames().contains("House") }
        assertEquals(setOf("House", "Work"), favoriteNames().toSet())

        // Clearing the search brings both rows back before edit mode, so select-all covers both
        // favourites.
        activity.binding.etSearch.setText("")
        waitFor { list.adapter?.itemCount == 2 }
        activity.binding.btnEdit.performClick()
        assertTrue(activity.isEditMode)
        activity.binding.cbSelectAll.isChecked = true
        // Checking select-all fills favDeleteDeliverIdSet with every listed id, two here.
        waitFor { activity.favDeleteDeliverIdSet.size == 2 }
        // What the confirm dialog's sure button runs.
        FavoriteActivityAction(activity, 1).invoke()
        // The empty view appears once the deletion has reloaded the list; the table is then
        // checked to hold no favourites.
        waitFor { activity.binding.emptyPlaceView.visibility == View.VISIBLE }
        assertEquals(emptyList<String>(), favoriteNames())
    }

    @Test
    fun historyCollectAndUncollectAndGo() {
        // The row is inserted through the history DAO's insert adapter, then read back to learn
        // the id it was stored under.
        val historyId = offMain {
            (db.deliverHistoryDao().second as DeliverInsertAdapter).insert(DeliverHistory(0, "", "1.5", "2.5", "Main street", "2026-01-01 10:00:00"))
            db.deliverHistoryDao().loadDeliverHistory().single().id
        }
        AnyGoApp.appViewModel.historyMode.postValue(HistoryMode.PLACE)
        val controller = Robolectric.buildActivity(HistoryActivity::class.java).setup()
        val activity = controller.get()
        val list = activity.binding.recyclerView
        waitFor { list.adapter?.itemCount == 1 }

        // What the name dialog's OK calls after the collect toggle is checked.
        val adapter = activity.historyAdapter as DeliverHistoryAdapter
        // collectClick writes a favourite named Saved that is linked to the history row; the wait
        // polls the favourites table from another thread.
        adapter.collectClick("Saved", activity.placeItems[0])
        waitFor { offMain { db.deliverFavoriteDao().getFavorites() }.isNotEmpty() }
        val favorite = offMain { db.deliverFavoriteDao().getFavorites() }.single()
        assertEquals("Saved" to historyId, favorite.name to favorite.historyId)

        // The mode is posted again so the screen reloads and learns which history ids are now
        // collected; after that the row's toggle is checked.
        AnyGoApp.appViewModel.historyMode.postValue(HistoryMode.PLACE)
        waitFor { (activity.historyAdapter as DeliverHistoryAdapter).collectedIds.contains(historyId) }
        layOut(list)
        val row = list.findViewHolderForAdapterPosition(0) as CompactPlaceViewHolder
        assertTrue(row.btnCollect.isChecked)
        // Setting isChecked in code fires the toggle's change listener just as a tap does, and
        // that removes the favourite.
        row.btnCollect.isChecked = false
        waitFor { offMain { db.deliverFavoriteDao().getFavorites() }.isEmpty() }

        // Tapping go posts a DeliverEvent with the row's coordinate strings parsed to doubles, 1.5
        // and 2.5, and finishes the screen.
        row.btnDeliver.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(DeliverEvent(1.5, 2.5), AnyGoApp.appViewModel.deliverEvent.value)
        assertTrue(activity.isFinishing)
    }
}
