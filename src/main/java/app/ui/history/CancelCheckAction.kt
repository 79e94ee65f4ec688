/*
 * Both modes take the same path: holder must be a CompactPlaceViewHolder or the cast throws, and
 * unchecking fires the toggle's change listener.
 */
package app.ui.history

import adapter.CompactPlaceViewHolder
import androidx.recyclerview.widget.RecyclerView

/**
 * The naming dialog of a collect was cancelled: the row's collect toggle goes back off (mode 0
 * place, 1 route history; the toggle's listener then drops the collected id).
 */
internal class CancelCheckAction(
    private val holder: RecyclerView.ViewHolder,
    private val mode: Int
) : () -> Unit {

    override fun invoke() {
        (holder as CompactPlaceViewHolder).btnCollect.isChecked = false
    }
}
