/*
 * Turns a three-argument callback from FavoriteActivity into one DbMigrations.runInBackground
 * call, handing it the activity plus a FavoriteAddAction or FavoriteSaveAction and a
 * FavoriteNotifyAction. The first argument is taken as the name, the second as a DeliverFavorite
 * or WalkFavorite, and the third as the list position. The kind field picks which favorite type is
 * expected and which mode numbers go to the two actions. If the arguments do not match the types
 * that kind expects, the casts throw before anything is scheduled.
 */
package app.callbacks

import com.dalnetro.anygoapp.activity.FavoriteActivity
import app.db.migration.DbMigrations
import app.favorites.DeliverFavorite
import app.favorites.WalkFavorite

/**
 * Favorite item actions of FavoriteActivity, called with (name, favorite, position).
 *
 *   kind == 0 / otherwise → DeliverFavorite
 *   kind == 1 / kind == 2 → WalkFavorite
 */
class FavoriteDialogAction(
    private val activity: FavoriteActivity,
    private val kind: Int
) : (Any?, Any?, Any?) -> Unit {

    /**
     * The name cast applies to every kind, so a null or non-String first argument throws before
     * the when is reached.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        val handler = activity
        val name   = p1 as String
        // Each kind maps to an action and its mode, plus a notify code: 0 gives add mode 0 and
        // notify 0, 1 gives save mode 0 and notify 1, 2 gives save mode 1 and notify 3, and any
        // other value gives add mode 1 and notify 2.
        when (kind) {
            0 -> {
                val deliverFavorite  = p2 as DeliverFavorite
                val position = p3 as Int
                DbMigrations.runInBackground(
                    handler,
                    FavoriteAddAction(handler, deliverFavorite, name, 0),
                    FavoriteNotifyAction(handler, position, 0)
                )
            }
            1  -> {
                val walkFavorite = p2 as WalkFavorite
                val listPosition  = p3 as Int
                DbMigrations.runInBackground(
                    handler,
                    FavoriteSaveAction(handler, walkFavorite, name, 0),
                    FavoriteNotifyAction(handler, listPosition, 1)
                )
            }
            // Same WalkFavorite path as kind 1, but save mode 1 and notify code 3.
            2   -> {
                val walkFavorite = p2 as WalkFavorite
                val listPosition  = p3 as Int
                DbMigrations.runInBackground(
                    handler,
                    FavoriteSaveAction(handler, walkFavorite, name, 1),
                    FavoriteNotifyAction(handler, listPosition, 3)
                )
            }
            else -> {
                // Any kind outside 0 to 2, for example 7 or -1, lands here and must be given a
                // DeliverFavorite.
                val deliverFavorite = p2 as DeliverFavorite
                val position = p3 as Int
                DbMigrations.runInBackground(
                    handler,
                    FavoriteAddAction(handler, deliverFavorite, name, 1),
                    FavoriteNotifyAction(handler, position, 2)
                )
            }
        }
    }
}
