/*
 * Reacts to each settled edit of the history search box: it trims the text, sets the icons to
 * match, then starts a permission-gated search for places or routes. Each run creates its own id
 * set for its pair of tasks.
 */
package app.callbacks

import android.text.Editable
import android.text.TextWatcher
import app.db.migration.DbMigrations
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.activity.HistoryActivity

/**
 * TextWatcher for the [HistoryActivity] search box: the history twin of FavoriteSearchWatcher.
 */
class SearchTextWatcher(val activity: HistoryActivity) : TextWatcher {

    override fun afterTextChanged(editable: Editable?) {
        // Trimming makes a keyword of only spaces count as empty: "  " hides the clear icon and
        // searches with "".
        val keyword = editable.toString().trim()

        val drawableStart = activity.resources.getDrawable(R.drawable.ic_search)
        // The clear icon and its touch listener are added only while a keyword exists.
        if (keyword.isNotEmpty()) {
            val drawableEnd = activity.resources.getDrawable(R.drawable.ic_search_clear)
            activity.binding.searchEt.setCompoundDrawablesRelativeWithIntrinsicBounds(
                drawableStart, null, drawableEnd, null
            )
            // setOnTouchListener replaces the previous listener, so repeated non-empty edits do
            // not stack listeners.
            activity.binding.searchEt.setOnTouchListener(DrawableClearTouchListener(drawableEnd, activity, 1))
        } else {
            activity.binding.searchEt.setCompoundDrawablesRelativeWithIntrinsicBounds(
                drawableStart, null, null, null
            )
        }
        // The search task fills the list and the collected ids; the load step binds them.
        val collectedIds = LinkedHashSet<Long>()
        // Both modes share the permission string and differ only in the kind numbers: 0 and 4 for
        // PLACE, 1 and 5 for ROUTE.
        when (activity.searchMode) {
            HistoryMode.PLACE -> DbMigrations.runWithPermission(
                activity,
                activity.getString(R.string.permission_storage),
                SearchHistoryTask(activity, keyword, collectedIds, 0),
                HistoryLoadTask(activity, collectedIds, 4)
            )

            HistoryMode.ROUTE -> DbMigrations.runWithPermission(
                activity,
                activity.getString(R.string.permission_storage),
                SearchHistoryTask(activity, keyword, collectedIds, 1),
                HistoryLoadTask(activity, collectedIds, 5)
            )
        }
    }

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
    }
}
