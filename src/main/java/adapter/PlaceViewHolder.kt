/*
 * Holds the views of one favorite-place row, taken once from DeliverFavoriteItemBinding when the
 * holder is built. An adapter can then fill the check box, name, address, coordinates, distance,
 * time and deliver button without looking them up again.
 */
package adapter

import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.DeliverFavoriteItemBinding

/**
 * 地点列表项ViewHolder - DeliverFavoriteItemBinding
 */
class PlaceViewHolder(binding: DeliverFavoriteItemBinding) : RecyclerView.ViewHolder(binding.root) {
    val checkBox: CheckBox = binding.itemCheckBox
    val tvName: TextView = binding.itemPlaceTvName
    val tvAddress: TextView = binding.itemPlaceTvAddress
    val tvCoor: TextView = binding.itemPlaceTvCoor
    val tvDistance: TextView = binding.itemPlaceTvDistance
    val btnDeliver: ImageView = binding.itemPlaceBtnDeliver
    val tvTime: TextView = binding.itemPlaceTvTime
}
