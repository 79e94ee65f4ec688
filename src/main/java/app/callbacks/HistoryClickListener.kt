/*
 * Handles clicks on HistoryActivity's controls, with the branch number picking the action:
 * toggling edit mode, confirming deletion, or clearing the search and switching to the place or
 * route tab.
 */
package app.callbacks

import android.view.View
import app.binding.HistoryBinding
import app.dialog.PromptDialog
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.activity.HistoryActivity

internal class HistoryClickListener(
        private val activity: HistoryActivity,
        private val branch: Int,
) : View.OnClickListener {

    private val binding: HistoryBinding
        get() = activity.binding

    override fun onClick(v: View) {
        when (branch) {
            0 -> {
                // Entering or leaving edit mode posts empty selected and checked sets, so no
                // earlier selection carries over.
                activity.editMode = !activity.editMode
                activity.viewModel.historySelectedIds.postValue(emptySet())
                activity.viewModel.historyCheckedIds.postValue(emptySet())
            }

            1 -> {
                // 点击删除
                val dialog = PromptDialog(activity)
                // The second argument is the sure button's text; "" keeps the layout's own.
                val message = activity.getString(R.string.is_delete_all)
                dialog.setMessage(message, "")
                // Only the sure button starts the delete flow. HistoryActionLambda branch 0 then
                // picks the route or place delete from the current tab.
                dialog.setOnSureListener { HistoryActionLambda(activity, 0).invoke() }
                dialog.show()
            }

            2 -> {
                // 暂时移除监听, 清空搜索时不触发搜索
                binding.searchEt.removeTextChangedListener(
                        activity.searchWatcher
                )
                activity.clearSearch()
                binding.searchEt.addTextChangedListener(activity.searchWatcher)
                // Once the field is cleared, the search icon is set back as its start drawable.
                val drawable = activity.resources.getDrawable(R.drawable.ic_search)
                binding.searchEt.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        drawable, null, null, null
                )
                // Branch 2 ends by posting PLACE and the last branch ends by posting ROUTE;
                // otherwise the two do the same steps.
                activity.viewModel.historyMode.postValue(HistoryMode.PLACE)
            }

            else -> {
                // 暂时移除监听, 清空搜索时不触发搜索
                binding.searchEt.removeTextChangedListener(
                        activity.searchWatcher
                )
                activity.clearSearch()
                binding.searchEt.addTextChangedListener(activity.searchWatcher)
                val drawable = activity.resources.getDrawable(R.drawable.ic_search)
                binding.searchEt.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        drawable, null, null, null
                )
                activity.viewModel.historyMode.postValue(HistoryMode.ROUTE)
            }
        }
    }
}
