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
    val checkBox: CheckBox = binding.itemCheckBox
    val tvName: TextView = binding.itemPlaceTvName
    val tvCoor: TextView = binding.itemPlaceTvCoor
    val btnDeliver: ImageView = binding.itemPlaceBtnDeliver
    /**
     * Unlike PlaceViewHolder, this row has no address or distance view, and its collect control is
     * a CheckBox.
     */
    val btnCollect: CheckBox = binding.itemPlaceBtnCollect
    val tvTime: TextView = binding.itemPlaceTvTime
}
