/*
 * Deferred task that removes the favorite linked to one history id, from either the walk favorites
 * or the deliver favorites. The mode picks the DAO, and the id is wrapped in that DAO's key type.
 * It returns Unit so it can serve as a Kotlin no-argument function.
 */
package app.callbacks;

import com.dalnetro.anygoapp.activity.HistoryActivity;

import app.favorites.DeliverFavoriteHistoryKey;
import app.favorites.WalkFavoriteHistoryKey;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DeleteHistoryTask implements Function0 {
    public final int mode;
    public final HistoryActivity activity;
    public final long id;

    public DeleteHistoryTask(HistoryActivity historyActivity, long j, int i) {
        this.mode = i;
        this.activity = historyActivity;
        this.id = j;
    }

    @Override
    public final Object invoke() {
        long j = this.id;
        HistoryActivity historyActivity = this.activity;
        // Modes 0 and 2 both delete a walk favorite. Mode 1 and every other value delete a deliver
        // favorite.
        switch (this.mode) {
            case 0: {
                historyActivity.getDatabase().walkFavoriteDao().deleteByHistoryId(new WalkFavoriteHistoryKey(j));
                return Unit.INSTANCE;
            }
            case 1: {
                historyActivity.getDatabase().deliverFavoriteDao().deleteByHistoryId(new DeliverFavoriteHistoryKey(j));
                return Unit.INSTANCE;
            }
            case 2: {
                historyActivity.getDatabase().walkFavoriteDao().deleteByHistoryId(new WalkFavoriteHistoryKey(j));
                return Unit.INSTANCE;
            }
            default: {
                historyActivity.getDatabase().deliverFavoriteDao().deleteByHistoryId(new DeliverFavoriteHistoryKey(j));
                return Unit.INSTANCE;
            }
        }
    }
}
