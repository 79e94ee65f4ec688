/*
 * Deferred task that saves one walk history entry as a walk favorite under a supplied name. It
 * copies the entry's id, mode, distance, address and coordinates, and uses
 * AppUtils.getCurrentTime() in place of the entry's date. It returns Unit so it can serve as a
 * Kotlin no-argument function.
 */
package app.callbacks;

import com.dalnetro.anygoapp.activity.HistoryActivity;
import com.dalnetro.anygoapp.utils.AppUtils;

import app.favorites.WalkFavorite;
import app.favorites.WalkHistory;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class InsertHistoryTask implements Function0 {
    public final int mode;
    public final HistoryActivity activity;
    public final WalkHistory item;
    public final String name;

    public InsertHistoryTask(HistoryActivity historyActivity, WalkHistory walkHistory, String str, int i) {
        this.mode = i;
        this.activity = historyActivity;
        this.item = walkHistory;
        this.name = str;
    }

    @Override
    public final Object invoke() {
        HistoryActivity historyActivity = this.activity;
        WalkHistory walkHistory = this.item;
        // Both branches run the identical insert, so the mode value does not change the result.
        switch (this.mode) {
            default: {
                historyActivity.getDatabase().walkFavoriteDao().insert(new WalkFavorite(walkHistory.id, this.name, walkHistory.mode, walkHistory.distance, walkHistory.address, AppUtils.getCurrentTime(), walkHistory.coordinates));
                return Unit.INSTANCE;
            }
            case 1: {
                historyActivity.getDatabase().walkFavoriteDao().insert(new WalkFavorite(walkHistory.id, this.name, walkHistory.mode, walkHistory.distance, walkHistory.address, AppUtils.getCurrentTime(), walkHistory.coordinates));
                return Unit.INSTANCE;
            }
        }
    }
}
