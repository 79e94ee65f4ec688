/*
 * Each row gets an instance bound to its item. A change casts adapter and item by code, so a
 * mismatched pair throws, then edits the adapter's selectedIds and posts that set.
 */
package app.ui.history

import android.widget.CompoundButton
import app.favorites.DeliverFavorite
import app.favorites.DeliverHistory
import app.favorites.WalkFavorite
import app.favorites.WalkHistory

/**
 * Row check box in select mode: adds or removes the row's id in its adapter's selection and posts
 * the selection where that adapter's selectAll posts it. code: 0 place favourites, 1 route
 * favourites, 2 place history, 3 route history.
 */
internal class ItemCheckListener(
    private val adapter: BaseHistoryAdapter,
    private val item: Any,
    private val code: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (code) {
            0 -> (adapter as DeliverFavoriteAdapter).apply {
                update(selectedIds, (item as DeliverFavorite).id, isChecked)
                // postValue hands the set to the main thread; several toggles made before that
                // thread runs deliver only the last post.
                viewModel.favoriteSelectedIds.postValue(selectedIds)
            }
            1 -> (adapter as WalkRouteHistoryAdapter).apply {
                update(selectedIds, (item as WalkFavorite).id, isChecked)
                // Route favourites post to favoriteCheckedIds, not favoriteSelectedIds, so each
                // list has its own field; the two history codes split the same way.
                viewModel.favoriteCheckedIds.postValue(selectedIds)
            }
            2 -> (adapter as DeliverHistoryAdapter).apply {
                update(selectedIds, (item as DeliverHistory).id, isChecked)
                viewModel.historySelectedIds.postValue(selectedIds)
            }
            else -> (adapter as WalkHistoryAdapter).apply {
                update(selectedIds, (item as WalkHistory).id, isChecked)
                viewModel.historyCheckedIds.postValue(selectedIds)
            }
        }
    }

    /**
     * Adding an id already present, or removing an absent one, changes nothing. For example, {3,
     * 5} checked 7 gives {3, 5, 7}, and then unchecking 5 gives {3, 7}.
     */
    private fun update(selectedIds: MutableSet<Long>, id: Long, isChecked: Boolean) {
        if (isChecked) selectedIds.add(id) else selectedIds.remove(id)
    }
}
