/*
 * Binds WalkFavorite routes into PlaceViewHolder rows showing name, optional address, the route's
 * first and last coordinates and its distance. Like DeliverFavoriteAdapter, it toggles between two
 * modes. In normal mode the name opens FavoriteDialogClickListener and the route button is shown.
 * In select mode selectedIds drives the checkboxes, and its changes are posted to
 * favoriteCheckedIds. The walk mode decides both the coordinate text format and the button icon.
 */
package app.ui.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import adapter.PlaceViewHolder
import app.binding.DeliverFavoriteItemBinding
import app.callbacks.ActivityClickListener
import app.callbacks.SingletonProvider
import app.favorites.WalkFavorite
import app.viewmodel.AppViewModel
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.bean.WalkMode
import com.dalnetro.anygoapp.utils.AgInfoHelper

internal class WalkRouteHistoryAdapter(
    val hisList: List<WalkFavorite>,
    val deliverClick: () -> Any?,
    val collectClick: (name: String, entity: WalkFavorite, position: Int) -> Unit,
) : BaseHistoryAdapter() {

    /**
     * Looked up lazily, so the SingletonProvider cast happens on first use, not at construction.
     */
    val viewModel: AppViewModel by lazy { SingletonProvider(24).invoke() as AppViewModel }
    lateinit var binding: DeliverFavoriteItemBinding
    @JvmField
    var selectMode = false
    val selectedIds = LinkedHashSet<Long>()

    override fun selectAll(selectAll: Boolean) {
        if (selectAll) hisList.forEach { selectedIds.add(it.id) }
        else hisList.forEach { selectedIds.remove(it.id) }
        notifyDataSetChanged()
        // Posts to favoriteCheckedIds, a different view model field from the favoriteSelectedIds
        // used by DeliverFavoriteAdapter.
        viewModel.favoriteCheckedIds.postValue(selectedIds)
    }

    override fun setSelectMode(select: Boolean) {
        selectMode = select
        selectedIds.clear()
        viewModel.favoriteCheckedIds.postValue(selectedIds)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = hisList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = hisList[position]
        val placeHolder: PlaceViewHolder = holder as PlaceViewHolder

        // Each branch sets the same views, so a recycled holder carries nothing over from the
        // other mode.
        if (selectMode) {
            placeHolder.checkBox.visibility = View.VISIBLE
            placeHolder.btnDeliver.visibility = View.GONE
            placeHolder.tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null, null, null
            )
            // Replaces the dialog listener a previous normal-mode bind left on the name, so
            // tapping the name in select mode does not open the dialog.
            placeHolder.tvName.setOnClickListener(ActivityClickListener(3))
            placeHolder.checkBox.apply {
                setOnCheckedChangeListener(null)
                isChecked = selectedIds.contains(item.id)
                // Number 1 is passed alike to ItemCheckListener, ItemClickListener,
                // FavoriteDialogClickListener and DialogActionClickListener.
                setOnCheckedChangeListener(ItemCheckListener(this@WalkRouteHistoryAdapter, item, 1))
            }
            placeHolder.itemView.setOnClickListener(ItemClickListener(placeHolder, 1))
        } else {
            placeHolder.checkBox.visibility = View.GONE
            placeHolder.btnDeliver.visibility = View.VISIBLE
            val drawable = holder.itemView.context.getDrawable(2131558474)
            placeHolder.tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null, drawable, null
            )
            // Captures the bind-time position together with the item.
            placeHolder.tvName.setOnClickListener(FavoriteDialogClickListener(holder, this@WalkRouteHistoryAdapter, item, position, 1))
            holder.itemView.setOnClickListener(ActivityClickListener(3))
        }

        placeHolder.tvName.text = item.name
        if (item.address.isNotEmpty()) {
            placeHolder.tvAddress.visibility = View.VISIBLE
            placeHolder.tvAddress.text = item.address
        } else {
            placeHolder.tvAddress.visibility = View.GONE
        }
        val mode = WalkMode.TWO_POINT.value
        val isTwoPointMode = item.mode == mode
        // Reading coordinates[0] and coordinates[size - 1] requires at least one point; with a
        // single point both ends print the same pair.
        val coordinates = item.coordinates
        val coordinateCount = coordinates.size
        // The view is hidden, yet its text is still filled below.
        placeHolder.tvCoor.visibility = View.GONE
        placeHolder.tvCoor.apply {
            // Two-point routes print start -> end. Any other mode puts an ellipsis between them,
            // so a three-point route shows only its first and third points as start -> ... -> end.
            if (isTwoPointMode) {
                val startLat = AgInfoHelper.truncateDouble(coordinates[0].lat)
                val startLng = AgInfoHelper.truncateDouble(coordinates[0].lng)
                val endLat = AgInfoHelper.truncateDouble(coordinates[coordinateCount - 1].lat)
                val endLng = AgInfoHelper.truncateDouble(coordinates[coordinateCount - 1].lng)
                text = "$startLat , $startLng  ->  $endLat , $endLng"
            } else {
                val startLat = AgInfoHelper.truncateDouble(coordinates[0].lat)
                val startLng = AgInfoHelper.truncateDouble(coordinates[0].lng)
                val endLat = AgInfoHelper.truncateDouble(coordinates[coordinateCount - 1].lat)
                val endLng = AgInfoHelper.truncateDouble(coordinates[coordinateCount - 1].lng)
                text = "$startLat , $startLng  -> ... ->  $endLat , $endLng"
            }
        }
        placeHolder.tvDistance.visibility = View.VISIBLE
        // Whole meters below 1000, kilometers with two decimals above
        placeHolder.tvDistance.text = item.distance.toDouble().toLong().run {
            // For example, 2500.7 truncates to 2500 and prints 2.50km, while 42.9 prints 42m.
            if (this < 1000L) "${this}m" else String.format("%.2fkm", this / 1000.0)
        }
        placeHolder.tvTime.apply {
            // Time is hidden in this list, though the date text is still set.
            visibility = View.GONE
            text = item.date
        }

        // TWO_POINT routes get ic_route2 and all other modes get ic_route, matching
        // WalkHistoryAdapter.
        val isTwoPoint = item.mode == WalkMode.TWO_POINT.value
        placeHolder.btnDeliver.apply {
            if (isTwoPoint) {
                setImageResource(R.mipmap.ic_route2)
            } else {
                setImageResource(R.mipmap.ic_route)
            }
            setOnClickListener(DialogActionClickListener(1, this@WalkRouteHistoryAdapter, item))
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        binding = DeliverFavoriteItemBinding.inflate(LayoutInflater.from(parent.context), parent)
        return PlaceViewHolder(binding)
    }
}
