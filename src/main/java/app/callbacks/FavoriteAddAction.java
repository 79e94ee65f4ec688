/*
 * A deferred database write for a favorite: invoking it builds a DeliverFavoriteName from the held
 * item's id and key, passes it to updateFavorite on the activity's deliver favorite DAO, and
 * returns Unit.
 */
package app.callbacks;

import com.dalnetro.anygoapp.activity.FavoriteActivity;

import app.favorites.DeliverFavorite;
import app.favorites.DeliverFavoriteName;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FavoriteAddAction implements Function0 {
    public final int index;

    public final FavoriteActivity activity;

    public final DeliverFavorite item;

    public final String key;

    public FavoriteAddAction(FavoriteActivity activity, DeliverFavorite item, String key, int index) {
        this.index = index;
        this.activity = activity;
        this.item = item;
        this.key = key;
    }

    @Override
    public final Object invoke() {
        FavoriteActivity favoriteActivity = this.activity;
        // Both branches perform the same update, so every index gives the same write; the item
        // reference and key are fixed at construction, not looked up when invoke runs.
        switch (index) {
            case 0:
                favoriteActivity.getDatabase().deliverFavoriteDao().updateFavorite(new DeliverFavoriteName(this.item.id, this.key));
                return Unit.INSTANCE;
            default:
                favoriteActivity.getDatabase().deliverFavoriteDao().updateFavorite(new DeliverFavoriteName(this.item.id, this.key));
                return Unit.INSTANCE;
        }
    }
}
