/*
 * Bundles HistoryActivity's one-argument callbacks, with the branch number deciding both what the
 * argument must be and what happens. Branches 0, 1, 5 and the last branch take a row id and start
 * a DeleteHistoryTask with their own number (0 to 3) through DbMigrations.runInBackgroundDefault.
 * Branch 2 takes a HistoryMode, switches the tab styling and loads that tab's rows. Branches 3 and
 * 4 take the selected id set of the place or route tab and update the delete button, the
 * select-all label and its check state. HistoryActionLambda's delete branches later read the sets
 * these two branches store.
 */
package app.callbacks

import app.binding.HistoryBinding
import app.db.migration.DbMigrations
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.activity.HistoryActivity

internal class HistoryValueLambda(
        private val activity: HistoryActivity,
        private val branch: Int,
) : (Any?) -> Unit {

    private val binding: HistoryBinding
        get() = activity.binding

    /**
     * block is cast for each branch to a Long id, a HistoryMode or a Set<Long>; a wrong type
     * throws ClassCastException.
     */
    override fun invoke(block: Any?) {
        when (branch) {
            0 -> DbMigrations.runInBackgroundDefault(
                    activity,
                    DeleteHistoryTask(activity, block as Long, 0)
            )

            1 -> DbMigrations.runInBackgroundDefault(
                    activity,
                    DeleteHistoryTask(activity, block as Long, 1)
            )

            2 -> {
                // searchMode is set first, so later reads of it, such as in HistoryActionLambda's
                // delete flow, see the new tab.
                activity.searchMode = block as HistoryMode
                val subtitleSize = activity.subtitleSize
                val titleSize = activity.titleSize
                when (activity.searchMode) {
                    HistoryMode.ROUTE -> {
                        binding.tvPath.textSize = titleSize
                        // Branches 3 and 4 check isSelected on the two tabs, so only the selected
                        // tab's selection updates are applied.
                        binding.tvPath.isSelected = true
                        binding.tvPlace.textSize = subtitleSize
                        binding.tvPlace.isSelected = false
                        // One fresh set is shared by both load tasks handed to runWithPermission,
                        // so both work on the same instance.
                        val pendingPaths = LinkedHashSet<Long>()
                        DbMigrations.runWithPermission(
                                activity,
                                activity.getString(R.string.permission_storage),
                                HistoryLoadTask(activity, pendingPaths, 2),
                                HistoryLoadTask(activity, pendingPaths, 3)
                        )
                    }

                    HistoryMode.PLACE -> {
                        binding.tvPlace.textSize = titleSize
                        binding.tvPlace.isSelected = true
                        binding.tvPath.textSize = subtitleSize
                        binding.tvPath.isSelected = false
                        val fetchPaths = LinkedHashSet<Long>()
                        DbMigrations.runWithPermission(
                                activity,
                                activity.getString(R.string.permission_storage),
                                HistoryLoadTask(activity, fetchPaths, 0),
                                HistoryLoadTask(activity, fetchPaths, 1)
                        )
                    }
                }
            }

            3 -> {
                val selectedIds = block as Set<Long>
                // For example, while the route tab is selected, a place selection update returns
                // here and leaves hisDeleteDeliverIdSet unchanged.
                if (!binding.tvPlace.isSelected) return  // 非定点模式屏蔽回调
                activity.hisDeleteDeliverIdSet = selectedIds
                binding.btnDelete.isEnabled = selectedIds.isNotEmpty()
                // An empty set shows select_all; a set of three ids shows the selected string
                // filled with "3".
                if (activity.hisDeleteDeliverIdSet.isEmpty())
                    binding.tvSelectAll.text = activity.getString(R.string.select_all)
                else binding.tvSelectAll.text = activity.getString(
                        R.string.selected, activity.hisDeleteDeliverIdSet.size.toString()
                )
                // The listener is removed while isChecked is set, so this check does not fire
                // HistoryCheckedListener. A new listener is attached right after.
                binding.tvSelectAll.setOnCheckedChangeListener(null)
                // The box is checked when the selected count equals placeItems.size: 3 of 3 checks
                // it, 2 of 3 clears it.
                binding.tvSelectAll.isChecked =
                        activity.hisDeleteDeliverIdSet.size == activity.placeItems.size
                binding.tvSelectAll.setOnCheckedChangeListener(
                        HistoryCheckedListener(
                                activity,
                                0
                        )
                )
            }

            4 -> {
                val selectedIds = block as Set<Long>
                // Same steps as branch 3, but for the path tab, using the walk ids and
                // walkHistoryItems.
                if (!binding.tvPath.isSelected) return  // 非轨迹模式屏蔽回调
                activity.hisDeleteWalkIdSet = selectedIds
                binding.btnDelete.isEnabled = selectedIds.isNotEmpty()
                if (activity.hisDeleteWalkIdSet.isEmpty())
                    binding.tvSelectAll.text = activity.getString(R.string.select_all)
                else binding.tvSelectAll.text = activity.getString(
                        R.string.selected, activity.hisDeleteWalkIdSet.size.toString()
                )
                binding.tvSelectAll.setOnCheckedChangeListener(null)
                binding.tvSelectAll.isChecked =
                        activity.hisDeleteWalkIdSet.size == activity.walkHistoryItems.size
                binding.tvSelectAll.setOnCheckedChangeListener(
                        HistoryCheckedListener(
                                activity,
                                1
                        )
                )
            }

            5 -> DbMigrations.runInBackgroundDefault(
                    activity,
                    DeleteHistoryTask(activity, block as Long, 2)
            )

            else -> DbMigrations.runInBackgroundDefault(
                    activity,
                    DeleteHistoryTask(activity, block as Long, 3)
            )
        }
    }
}
