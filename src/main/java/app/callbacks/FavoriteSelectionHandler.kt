/*
 * Keeps FavoriteActivity's delete-selection controls and tab state in step with incoming
 * callbacks. Kind 0 handles walk id sets and the else branch handles deliver id sets. Each stores
 * the set on the activity only while its tab is selected, then enables the delete button and
 * updates the select-all checkbox label and check state. Kind 1 switches tabs: it records the mode
 * in searchType, swaps text sizes and selected flags between tvWalk and tvDeliver, and then calls
 * DbMigrations.runWithPermission with a tab-specific pair of FavoriteActivityAction codes.
 */
package app.callbacks

import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.activity.FavoriteActivity
import app.db.migration.DbMigrations

/**
 * Selection callbacks of FavoriteActivity.
 *
 *   kind == 0  → selected walk favorite ids changed
 *   kind == 1  → favorite tab changed (FavoriteViewMode)
 *   otherwise  → selected deliver favorite ids changed
 */
class FavoriteSelectionHandler(
    private val activity: FavoriteActivity,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(data: Any?) {
        when (kind) {
            0 -> {
                val walkIds = data as Set<Long>
                // When the walk tab is not selected, the incoming set is dropped, and
                // favDeleteWalkIdSet and the controls keep their old values.
                if (activity.binding.tvWalk.isSelected) {
                    activity.favDeleteWalkIdSet = walkIds
                    // Delete is enabled only when at least one id is selected.
                    activity.binding.btnDelete.isEnabled = walkIds.isNotEmpty()
                    // With 3 ids, for example, the label becomes choose_num formatted with "3";
                    // with none, it falls back to the plain choose text.
                    if (activity.favDeleteWalkIdSet.isEmpty()) {
                        activity.binding.cbSelectAll.text = activity.getString(R.string.choose)
                    } else {
                        activity.binding.cbSelectAll.text = activity.getString(R.string.choose_num, activity.favDeleteWalkIdSet.size.toString())
                    }
                    // The listener is detached first so that setting isChecked from code does not
                    // fire FavoriteCheckListener and start a select-all or clear-all cycle.
                    activity.binding.cbSelectAll.setOnCheckedChangeListener(null)
                    // An empty selection over an empty walkFavoriteItems list also counts as all selected
                    // and checks the box.
                    activity.binding.cbSelectAll.isChecked = activity.favDeleteWalkIdSet.size == activity.walkFavoriteItems.size
                    // Listener code 1 is reattached for the walk tab; the deliver branch uses code
                    // 0.
                    activity.binding.cbSelectAll
                        .setOnCheckedChangeListener(FavoriteCheckListener(activity, 1))
                }
            }

            1 -> {
                // The data must be a HistoryMode here, and it is stored in searchType before any
                // view changes.
                val viewModel = data as HistoryMode
                activity.searchType = viewModel
                val hid = when (viewModel) {
                    // ROUTE makes the walk tab current: it gets titleTextSize and the selected
                    // state, while deliver drops to editTextSize.
                    HistoryMode.ROUTE -> {
                        activity.binding.tvDeliver.textSize = activity.editTextSize
                        activity.binding.tvDeliver.isSelected = false
                        activity.binding.tvWalk.textSize = activity.titleTextSize
                        activity.binding.tvWalk.isSelected = true
                        val message = activity.getString(R.string.permission_install)
                        // Both tabs pass the same permission message; only the action codes
                        // differ, with 4 and 5 used here and 2 and 3 for PLACE.
                        DbMigrations.runWithPermission(
                            activity,
                            message,
                            FavoriteActivityAction(activity, 4),
                            FavoriteActivityAction(activity, 5)
                        )
                        Unit
                    }
                    // PLACE is the mirror of ROUTE, making the deliver tab current.
                    HistoryMode.PLACE -> {
                        activity.binding.tvWalk.textSize = activity.editTextSize
                        activity.binding.tvWalk.isSelected = false
                        activity.binding.tvDeliver.textSize = activity.titleTextSize
                        activity.binding.tvDeliver.isSelected = true
                        val message = activity.getString(R.string.permission_install)
                        DbMigrations.runWithPermission(
                            activity,
                            message,
                            FavoriteActivityAction(activity, 2),
                            FavoriteActivityAction(activity, 3)
                        )
                        Unit
                    }
                }
                hid
            }

            else -> {
                // Deliver-side counterpart of kind 0. It stores into favDeleteDeliverIdSet and
                // does anything only while tvDeliver is selected.
                val deliverIds = data as Set<Long>
                if (activity.binding.tvDeliver.isSelected) {
                    activity.favDeleteDeliverIdSet = deliverIds
                    activity.binding.btnDelete.isEnabled = deliverIds.isNotEmpty()
                    if (activity.favDeleteDeliverIdSet.isEmpty()) {
                        activity.binding.cbSelectAll.text = activity.getString(R.string.choose)
                    } else {
                        activity.binding.cbSelectAll.text = activity.getString(R.string.choose_num, activity.favDeleteDeliverIdSet.size.toString())
                    }
                    activity.binding.cbSelectAll.setOnCheckedChangeListener(null)
                    // Compared with places, not walkFavoriteItems, since this is the deliver selection.
                    activity.binding.cbSelectAll.isChecked = activity.favDeleteDeliverIdSet.size == activity.places.size
                    // Listener code 0 is reattached for the deliver tab.
                    activity.binding.cbSelectAll
                        .setOnCheckedChangeListener(FavoriteCheckListener(activity, 0))
                }
            }
        }
    }
}
