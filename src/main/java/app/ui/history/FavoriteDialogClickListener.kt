/*
 * Opens a rename dialog for one saved row, prefilled with the row's current name text. Kind 0
 * treats the row as a deliver favourite, and any other kind as a walk favourite. On confirm, the
 * owning adapter is told first, and then the entry at the captured position in its hisList takes
 * the new name. That hisList must still hold the same item at that index when the user confirms.
 */
package app.ui.history

import adapter.PlaceViewHolder
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.dialog.NameInputDialog
import app.favorites.DeliverFavorite
import app.favorites.WalkFavorite

class FavoriteDialogClickListener(
    private val holder: RecyclerView.ViewHolder,
    private val owner: BaseHistoryAdapter,
    private val item: Any,
    private val position: Int,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // The holder is cast to PlaceViewHolder only to read tvName, so any other holder
                // type throws on click.
                val inputDialog = NameInputDialog(holder.itemView.context, (holder as PlaceViewHolder).tvName.text.toString())
                // title and hint string resources
                inputDialog.setTitleText(holder.itemView.context.getString(2131755140))
                inputDialog.setHint(holder.itemView.context.getString(2131755139))
                val deliverFavorite = item as DeliverFavorite
                val deliverFavoriteAdapter = owner as DeliverFavoriteAdapter
                inputDialog.setSureAction { favoriteRename ->
                        deliverFavoriteAdapter.renameClick(favoriteRename, deliverFavorite, position)
                        (deliverFavoriteAdapter.hisList as ArrayList<DeliverFavorite>)[position].name = favoriteRename
                    }
                inputDialog.inputLocked = false
                inputDialog.show()
            }
            else -> {
                // This branch differs from kind 0 only in its string resources, item and adapter
                // types, the collectClick call and inputLocked being true.
                val inputDialog = NameInputDialog(holder.itemView.context, (holder as PlaceViewHolder).tvName.text.toString())
                // title and hint string resources
                inputDialog.setTitleText(holder.itemView.context.getString(2131755142))
                inputDialog.setHint(holder.itemView.context.getString(2131755141))
                val walkFavorite = item as WalkFavorite
                val walkRouteHistoryAdapter = owner as WalkRouteHistoryAdapter
                inputDialog.setSureAction { name ->
                        walkRouteHistoryAdapter.collectClick(name, walkFavorite, position)
                        (walkRouteHistoryAdapter.hisList as ArrayList<WalkFavorite>)[position].name = name
                    }
                inputDialog.inputLocked = true
                inputDialog.show()
            }
        }
    }

}
