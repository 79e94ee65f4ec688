/*
 * Binds WalkHistory entries into CompactPlaceViewHolder rows with the same layout as the deliver
 * history list. Here the coordinate line shows the walked distance, and the deliver button icon
 * depends on the walk mode. Collect toggles go through HistoryCheckListener with mode 1 and write
 * into the caller's collectedIds set. Selection changes are posted to historyCheckedIds.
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
import app.favorites.WalkHistory
import app.viewmodel.AppViewModel
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.bean.WalkMode

internal class WalkHistoryAdapter(
    val hisList: List<WalkHistory>,
    collectedIdSet: LinkedHashSet<Long>,
    val deliverClick: () -> Any?,
    val collectClick: (name: String, entity: WalkHistory) -> Unit,
    val cancelCollectClick: (entity: Long) -> Unit,
) : BaseHistoryAdapter() {

    /**
     * The caller's set itself, not a copy, so HistoryCheckListener's edits are visible to the
     * caller.
     */
    val collectedIds: MutableSet<Long> = collectedIdSet
    /**
     * Looked up lazily on the first selectAll or setSelectMode call.
     */
    val viewModel: AppViewModel by lazy { SingletonProvider(26).invoke() as AppViewModel }
    lateinit var binding: GameInfoDialog
    @JvmField
    var selectMode = false
    val selectedIds = LinkedHashSet<Long>()

    override fun selectAll(selectAll: Boolean) {
        if (selectAll) hisList.forEach { selectedIds.add(it.id) }
        else hisList.forEach { selectedIds.remove(it.id) }
        notifyDataSetChanged()
        // Posts to historyCheckedIds, a different field from the historySelectedIds used by
        // DeliverHistoryAdapter.
        viewModel.historyCheckedIds.postValue(selectedIds)
    }

    override fun setSelectMode(select: Boolean) {
        selectMode = select
        selectedIds.clear()
        viewModel.historyCheckedIds.postValue(selectedIds)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = hisList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = hisList[position]
        val placeHolder: CompactPlaceViewHolder = holder as CompactPlaceViewHolder

        val context = holder.itemView.context
        // Both branches set the same views, so a recycled holder shows the current mode whichever
        // mode it was last bound in.
        if (selectMode) {
            placeHolder.checkBox.visibility = View.VISIBLE
            placeHolder.btnDeliver.visibility = View.GONE
            placeHolder.btnCollect.visibility = View.GONE
            placeHolder.checkBox.apply {
                setOnCheckedChangeListener(null)
                isChecked = selectedIds.contains(item.id)
                setOnCheckedChangeListener(ItemCheckListener(this@WalkHistoryAdapter, item, 3))
            }
            placeHolder.itemView.setOnClickListener(ItemClickListener(placeHolder, 3))
        } else {
            placeHolder.checkBox.visibility = View.GONE
            placeHolder.btnDeliver.visibility = View.VISIBLE
            placeHolder.btnCollect.visibility = View.VISIBLE
            placeHolder.itemView.setOnClickListener(ActivityClickListener(3))
        }

        if (item.address.isNotEmpty()) {
            placeHolder.tvName.visibility = View.VISIBLE
            placeHolder.tvName.text = item.address
        } else {
            placeHolder.tvName.visibility = View.GONE
        }
        // Whole meters below 1000, kilometers with two decimals above
        placeHolder.tvCoor.text = item.distance.toDouble().toLong().run {
            // toLong truncates, so 999.9 shows as 999m, and 1234.56 becomes 1234 and then 1.234,
            // printed as 1.23km. Exactly 1000 already takes the kilometre branch as 1.00km.
            if (this < 1000L) "${this}m" else String.format("%.2fkm", this / 1000.0)
        }
        placeHolder.tvTime.text = item.date

        placeHolder.btnDeliver.apply {
            // TWO_POINT walks get the ic_route2 icon; every other mode value gets ic_route.
            val isTwoPoint = item.mode == WalkMode.TWO_POINT.value
            if (isTwoPoint) {
                setImageResource(R.mipmap.ic_route2)
            } else {
                setImageResource(R.mipmap.ic_route)
            }
            setOnClickListener(DialogActionClickListener(3, this@WalkHistoryAdapter, item))
        }
        // Cleared before restoring the checked state so that the restore does not trigger the
        // previous row's listener and its dialog.
        placeHolder.btnCollect.setOnCheckedChangeListener(null)
        placeHolder.btnCollect.isChecked = collectedIds.contains(item.id)
        placeHolder.btnCollect.setOnCheckedChangeListener(HistoryCheckListener(this@WalkHistoryAdapter, item, context, holder, 1))
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        binding = GameInfoDialog.inflate(LayoutInflater.from(parent.context), parent)
        return CompactPlaceViewHolder(binding)
    }
}
