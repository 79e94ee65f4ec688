package app.ui.history

import adapter.PlaceViewHolder
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.dialog.InputDialog2
import app.favorites.DeliverFavorite
import app.favorites.WalkFavorite

class FavoriteDialogClickListener(
    private val holder: RecyclerView.ViewHolder,
    private val owner: FavoriteListener,
    private val item: Any,
    private val position: Int,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val inputDialog = InputDialog2(holder.itemView.context, (holder as PlaceViewHolder).tvName.text.toString())
                // title and hint string resources
                inputDialog.setTitleText(holder.itemView.context.getString(2131755140))
                inputDialog.setHint2(holder.itemView.context.getString(2131755139))
                val deliverFavorite = item as DeliverFavorite
                val deliverFavoriteAdapter = owner as DeliverFavoriteAdapter
                inputDialog.setSureAction(
                    sureAction = { favoriteRename ->
                        deliverFavoriteAdapter.renameClick(favoriteRename, deliverFavorite, position)
                        (deliverFavoriteAdapter.historyList as ArrayList<DeliverFavorite>)[position].name = favoriteRename
                    })
                inputDialog.isInputLocked = false
                inputDialog.show()
            }
            else -> {
                val inputDialog = InputDialog2(holder.itemView.context, (holder as PlaceViewHolder).tvName.text.toString())
                // title and hint string resources
                inputDialog.setTitleText(holder.itemView.context.getString(2131755142))
                inputDialog.setHint2(holder.itemView.context.getString(2131755141))
                val walkFavorite = item as WalkFavorite
                val walkRouteHistoryAdapter = owner as WalkRouteHistoryAdapter
                inputDialog.setSureAction(
                    sureAction = { name ->
                        walkRouteHistoryAdapter.collectClick(name, walkFavorite, position)
                        (walkRouteHistoryAdapter.historyList as ArrayList<WalkFavorite>)[position].name = name
                    })
                inputDialog.isInputLocked = true
                inputDialog.show()
            }
        }
    }

}
