package adapter

import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.GameInfoDialog

/**
 * 地点列表项ViewHolder - GameInfoDialog
 */
class CompactPlaceViewHolder(binding: GameInfoDialog) : RecyclerView.ViewHolder(binding.root) {
    // The row binding (variant 2) keeps its views in the shared slots: select box, collect
    // toggle, go button, coordinates, name and date.
    val checkBox: CheckBox = binding.dialogOrView as CheckBox
    val tvName: TextView = binding.onFinishOrView as TextView
    val tvCoor: TextView = binding.textOrView as TextView
    val btnDeliver: ImageView = binding.loadingOrView as ImageView
    /**
     * Unlike PlaceViewHolder, this row has no address or distance view, and its collect control is
     * a CheckBox.
     */
    val btnCollect: CheckBox = binding.typeOrView as CheckBox
    val tvTime: TextView = binding.onIntentOrView as TextView
}
