/*
 * Flipping isChecked fires the check box's change listener, so the selection is updated there
 * rather than here. Codes 0 and 1 need a PlaceViewHolder, and codes 2 and 3 a
 * CompactPlaceViewHolder.
 */
package app.ui.history

import adapter.CompactPlaceViewHolder
import adapter.PlaceViewHolder
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A tap on a row in select mode toggles its check box (codes as ItemCheckListener). */
internal class ItemClickListener(
    private val holder: RecyclerView.ViewHolder,
    private val code: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        val checkBox = if (code == 0 || code == 1) {
            (holder as PlaceViewHolder).checkBox
        } else {
            (holder as CompactPlaceViewHolder).checkBox
        }
        checkBox.isChecked = !checkBox.isChecked
    }
}
