/*
 * Handles the collect toggle of a history row for both history adapters, choosing the adapter and
 * item types by mode. Checking records the id in collectedIds at once and opens a NameInputDialog,
 * whose confirm and cancel actions go to DispatchLambda and CancelCheckAction. Unchecking removes
 * the id and calls cancelCollectClick directly, with no dialog.
 */
package app.ui.history

import android.content.Context
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.DispatchLambda
import app.dialog.NameInputDialog
import app.favorites.DeliverHistory
import app.favorites.WalkHistory

/**
 * Adapter and item are held loosely typed and cast in onCheckedChanged, so a mode that does not
 * match them throws ClassCastException.
 */
internal class HistoryCheckListener(
    private val adapter: BaseHistoryAdapter,
    private val item: Any,
    private val context: Context?,
    private val holder: RecyclerView.ViewHolder,
    private val mode: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // mode 0: deliver history, otherwise walk history
        when (mode) {
            0 -> {
                val itemAdapter = adapter as DeliverHistoryAdapter
                val itemInfo = item as DeliverHistory
                if (isChecked) {
                    // The id is added before the user confirms, so the row counts as collected
                    // while the dialog is open.
                    itemAdapter.collectedIds.add(itemInfo.id)
                    // A null context throws here; both adapters pass the row's itemView context.
                    val dialogContext = context!!
                    NameInputDialog(dialogContext).apply {
                        setTitleText(dialogContext.getString(2131755140))
                        setHint(dialogContext.getString(2131755139))
                        setSureAction { DispatchLambda(3, itemAdapter, itemInfo).invoke(it) }
                        setCancelAction(CancelCheckAction(holder, 0))
                        show()
                    }
                } else {
                    itemAdapter.collectedIds.remove(itemInfo.id)
                    itemAdapter.cancelCollectClick(itemInfo.id)
                }
            }
            
            else -> {
                val itemAdapter = adapter as WalkHistoryAdapter
                val itemInfo = item as WalkHistory
                if (isChecked) {
                    itemAdapter.collectedIds.add(itemInfo.id)
                    val dialogContext = context!!
                    NameInputDialog(dialogContext).apply {
                        setTitleText(dialogContext.getString(2131755142))
                        setHint(dialogContext.getString(2131755141))
                        setSureAction { DispatchLambda(4, itemAdapter, itemInfo).invoke(it) }
                        setCancelAction(CancelCheckAction(holder, 1))
                        // Of the two branches, only the walk history dialog sets inputLocked.
                        inputLocked = true
                        show()
                    }
                } else {
                    itemAdapter.collectedIds.remove(itemInfo.id)
                    itemAdapter.cancelCollectClick(itemInfo.id)
                }
            }
        }
    }
}
