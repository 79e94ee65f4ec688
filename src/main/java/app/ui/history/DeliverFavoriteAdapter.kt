/*
 * Binds DeliverFavorite entries into PlaceViewHolder rows and switches every row between a normal
 * mode and a multi-select mode. In normal mode the deliver button is shown and a click on the name
 * goes to FavoriteDialogClickListener. In select mode the button is hidden and a checkbox mirrors
 * membership in selectedIds. selectAll and setSelectMode change selectedIds, rebind all rows and
 * post the set to the view model's favoriteSelectedIds.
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
import app.favorites.DeliverFavorite
import app.viewmodel.AppViewModel
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.utils.AgInfoHelper

internal class DeliverFavoriteAdapter(
    val hisList: List<DeliverFavorite>,
    val deliverClick: () -> Any?,
    val renameClick: (name: String, entity: DeliverFavorite, position: Int) -> Unit,
) : BaseHistoryAdapter() {

    /**
     * Resolved lazily, so the SingletonProvider lookup and cast run on the first selectAll or
     * setSelectMode call, not at construction.
     */
    val viewModel: AppViewModel by lazy { SingletonProvider(23).invoke() as AppViewModel }
    /**
     * Reassigned on every onCreateViewHolder call, so it refers only to the most recently inflated
     * row.
     */
    lateinit var binding: DeliverFavoriteItemBinding
    @JvmField
    var selectMode = false
    /**
     * Ids of checked rows; duplicates are ignored and insertion order is kept.
     */
    val selectedIds = LinkedHashSet<Long>()

    override fun selectAll(selectAll: Boolean) {
        // Deselecting removes only the ids present in hisList, so any other ids in the set stay.
        if (selectAll) hisList.forEach { selectedIds.add(it.id) }
        else hisList.forEach { selectedIds.remove(it.id) }
        notifyDataSetChanged()
        viewModel.favoriteSelectedIds.postValue(selectedIds)
    }

    override fun setSelectMode(select: Boolean) {
        selectMode = select
        // Entering or leaving select mode always starts from an empty selection.
        selectedIds.clear()
        viewModel.favoriteSelectedIds.postValue(selectedIds)
        // Rebinding every row swaps the checkbox and deliver button, because onBindViewHolder
        // reads selectMode.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = hisList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = hisList[position]
        val placeHolder: PlaceViewHolder = holder as PlaceViewHolder

        // Both branches set visibility, drawable and listeners on the same views, so a recycled
        // holder never keeps state from the other mode.
        if (selectMode) {
            placeHolder.checkBox.visibility = View.VISIBLE
            placeHolder.btnDeliver.visibility = View.GONE
            placeHolder.tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null, null, null
            )
            placeHolder.tvName.setOnClickListener(ActivityClickListener(3))
            placeHolder.checkBox.apply {
                // A recycled checkbox may still carry the listener of a previous item, and setting
                // isChecked with it attached would fire it and change the selection for the wrong
                // row.
                setOnCheckedChangeListener(null)
                isChecked = selectedIds.contains(item.id)
                // This adapter passes 0 to ItemCheckListener, ItemClickListener and
                // DialogActionClickListener, while the other history adapters pass 1, 2 or 3.
                setOnCheckedChangeListener(ItemCheckListener(this@DeliverFavoriteAdapter, item, 0))
            }
            placeHolder.itemView.setOnClickListener(ItemClickListener(placeHolder, 0))
        } else {
            placeHolder.checkBox.visibility = View.GONE
            placeHolder.btnDeliver.visibility = View.VISIBLE
            val drawable = holder.itemView.context.getDrawable(2131558474)
            placeHolder.tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null, drawable, null
            )
            placeHolder.tvName.setOnClickListener(FavoriteDialogClickListener(holder, this@DeliverFavoriteAdapter, item, position, 0))
            holder.itemView.setOnClickListener(ActivityClickListener(3))
        }

        placeHolder.tvName.text = item.name
        if (item.address.isNotEmpty()) {
            placeHolder.tvAddress.visibility = View.VISIBLE
            placeHolder.tvAddress.text = item.address
        } else {
            placeHolder.tvAddress.visibility = View.GONE
        }
        placeHolder.tvCoor.visibility = View.VISIBLE
        placeHolder.tvCoor.text =
            "${AgInfoHelper.truncateString(item.lat)} , ${AgInfoHelper.truncateString(item.lng)}"
        placeHolder.tvDistance.visibility = View.GONE
        placeHolder.tvTime.visibility = View.GONE
        // The date is still written although the view is hidden in this list.
        placeHolder.tvTime.text = item.date

        placeHolder.btnDeliver.apply {
            setImageResource(R.mipmap.ic_location)
            setOnClickListener(DialogActionClickListener(0, this@DeliverFavoriteAdapter, item))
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
