/*
 * A deferred database write for a walk favorite: invoking it builds a WalkFavoriteName from the
 * held item's id and key, passes it to updateFavorite on the activity's walk favorite DAO, and
 * returns Unit.
 */
package app.callbacks;

import com.dalnetro.anygoapp.activity.FavoriteActivity;

import app.favorites.WalkFavorite;
import app.favorites.WalkFavoriteName;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FavoriteSaveAction implements Function0 {
    public final int index;

    public final FavoriteActivity activity;

    public final WalkFavorite item;

    public final String key;

    public FavoriteSaveAction(FavoriteActivity activity, WalkFavorite item, String key, int index) {
        this.index = index;
        this.activity = activity;
        this.item = item;
        this.key = key;
    }

    @Override
    public final Object invoke() {
        FavoriteActivity favoriteActivity = this.activity;
        // Both branches issue the same update, so every index gives the same write.
        switch (index) {
            case 0:
                favoriteActivity.getDatabase().walkFavoriteDao().updateFavorite(new WalkFavoriteName(this.item.id, this.key));
                return Unit.INSTANCE;
            default:
                favoriteActivity.getDatabase().walkFavoriteDao().updateFavorite(new WalkFavoriteName(this.item.id, this.key));
                return Unit.INSTANCE;
        }
    }
}
