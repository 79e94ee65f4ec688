/*
 * Binds DeliverHistory entries into CompactPlaceViewHolder rows, each with a deliver button and a
 * collect toggle. A select mode swaps both of these for a checkbox. The collect state comes from
 * collectedIds, which is the caller's own set. Toggle changes go to HistoryCheckListener, which
 * edits that set and calls cancelCollectClick on uncheck. Selection works as in the favorite
 * adapters, but it is posted to historySelectedIds.
 */
package app.ui.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import adapter.CompactPlaceViewHolder
import app.binding.GameInfoDialog
import app.callbacks.ActivityClickListener
import app.callbacks.SingletonProvider
import app.favorites.DeliverHistory
import app.viewmodel.AppViewModel
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.utils.AgInfoHelper

internal class DeliverHistoryAdapter(
    val hisList: List<DeliverHistory>,
    collectedIdSet: LinkedHashSet<Long>,
    val deliverClick: () -> Any?,
    val collectClick: (name: String, entity: DeliverHistory) -> Unit,
    val cancelCollectClick: (entity: Long) -> Unit,
) : BaseHistoryAdapter() {

    /**
     * No copy is made: adds and removes through this field change the set the caller passed in.
     */
    val collectedIds: MutableSet<Long> = collectedIdSet
    val viewModel: AppViewModel by lazy { SingletonProvider(25).invoke() as AppViewModel }
    lateinit var binding: GameInfoDialog
    @JvmField
    var selectMode = false
    val selectedIds = LinkedHashSet<Long>()

    override fun selectAll(selectAll: Boolean) {
        // Deselecting removes just this list's ids rather than clearing the whole set.
        if (selectAll) hisList.forEach { selectedIds.add(it.id) }
        else hisList.forEach { selectedIds.remove(it.id) }
        notifyDataSetChanged()
        viewModel.historySelectedIds.postValue(selectedIds)
    }

    override fun setSelectMode(select: Boolean) {
        selectMode = select
        // Clearing on every mode switch means ids selected before leaving select mode are not
        // carried over.
        selectedIds.clear()
        viewModel.historySelectedIds.postValue(selectedIds)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = hisList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = hisList[position]
        val placeHolder: CompactPlaceViewHolder = holder as CompactPlaceViewHolder

        val context = holder.itemView.context
        // Only visibility and the row click change with the mode; the collect toggle is merely
        // hidden in select mode.
        if (selectMode) {
            placeHolder.checkBox.visibility = View.VISIBLE
            placeHolder.btnDeliver.visibility = View.GONE
            placeHolder.btnCollect.visibility = View.GONE
            placeHolder.checkBox.apply {
                setOnCheckedChangeListener(null)
                isChecked = selectedIds.contains(item.id)
                setOnCheckedChangeListener(ItemCheckListener(this@DeliverHistoryAdapter, item, 2))
            }
            placeHolder.itemView.setOnClickListener(ItemClickListener(placeHolder, 2))
        } else {
            placeHolder.checkBox.visibility = View.GONE
            placeHolder.btnDeliver.visibility = View.VISIBLE
            placeHolder.btnCollect.visibility = View.VISIBLE
            placeHolder.itemView.setOnClickListener(ActivityClickListener(3))
        }

        // The address serves as the title; an empty address hides the title view instead of
        // leaving a blank line.
        if (item.address.isNotEmpty()) {
            placeHolder.tvName.visibility = View.VISIBLE
            placeHolder.tvName.text = item.address
        } else {
            placeHolder.tvName.visibility = View.GONE
        }
        placeHolder.tvCoor.text =
            "${AgInfoHelper.truncateString(item.lat)} , ${AgInfoHelper.truncateString(item.lng)}"
        placeHolder.tvTime.text = item.date

        placeHolder.btnDeliver.apply {
            setImageResource(R.mipmap.ic_location)
            setOnClickListener(DialogActionClickListener(2, this@DeliverHistoryAdapter, item))
        }
        // Detaching first keeps the isChecked restore below from firing the previous listener.
        // That listener would open the name dialog or call cancelCollectClick for a row the user
        // never touched.
        placeHolder.btnCollect.setOnCheckedChangeListener(null)
        placeHolder.btnCollect.isChecked = collectedIds.contains(item.id)
        // Mode 0 sends the toggle to the DeliverHistory branch of HistoryCheckListener.
        placeHolder.btnCollect.setOnCheckedChangeListener(HistoryCheckListener(this@DeliverHistoryAdapter, item, context, holder, 0))
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        binding = GameInfoDialog.inflate(LayoutInflater.from(parent.context), parent)
        return CompactPlaceViewHolder(binding)
    }
}
