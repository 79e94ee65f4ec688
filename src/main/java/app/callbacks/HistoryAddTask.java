/*
 * A Function0 run as a deferred database write. invoke copies the coordinates and address from the
 * stored history row into a new DeliverFavorite and inserts it through the activity's database.
 */
package app.callbacks;

import com.dalnetro.anygoapp.activity.HistoryActivity;
import com.dalnetro.anygoapp.utils.AppUtils;

import app.favorites.DeliverFavorite;
import app.favorites.DeliverHistory;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Saves a place history row as a favourite under the user-given name, linked to the row by its
 * id. Both modes do the same insert (the place twin of InsertHistoryTask).
 */
public final class HistoryAddTask implements Function0 {
    public final String name;
    public final HistoryActivity activity;
    public final DeliverHistory item;
    public final int mode;

    public HistoryAddTask(String name, HistoryActivity historyActivity, DeliverHistory deliverHistory, int mode) {
        this.name = name;
        this.activity = historyActivity;
        this.item = deliverHistory;
        this.mode = mode;
    }

    @Override
    public final Object invoke() {
        DeliverHistory history = this.item;
        // The timestamp is taken when invoke runs, not when the task was built, and the insert
        // happens on whatever thread calls invoke.
        this.activity.getDatabase().deliverFavoriteDao().insertFavorite(new DeliverFavorite(history.id, this.name,
                history.lat, history.lng, history.address, AppUtils.getCurrentTime(), 0));
        return Unit.INSTANCE;
    }
}
