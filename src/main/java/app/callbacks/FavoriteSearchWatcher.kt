/*
 * Reacts to each edit of the favourites search box: it trims the text, shows or removes the clear
 * icon and reruns the favourites query for the active tab. The query goes through
 * DbMigrations.runWithPermission, with a FavoriteSearchLambda carrying the keyword and a
 * FavoriteActivityAction. Both read from the activity, whose binding and searchType must be ready
 * before any text change.
 */
package app.callbacks

import android.text.Editable
import android.text.TextWatcher
import app.db.migration.DbMigrations
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.activity.FavoriteActivity

/**
 * TextWatcher for the [FavoriteActivity] text input.
 */
class FavoriteSearchWatcher(val activity: FavoriteActivity) : TextWatcher {

    override fun afterTextChanged(editable: Editable?) {
        // A null editable yields the text "null" rather than an empty keyword; trimming makes
        // whitespace-only input count as empty.
        val keyword = editable.toString().trim()

        // The search icon is set on every change, so the start drawable stays in place whether or
        // not the end one is shown.
        val drawableStart = activity.resources.getDrawable(R.drawable.ic_search)
        // The clear icon and its touch listener are added only while a keyword exists.
        if (keyword.isNotEmpty()) {
            val drawableEnd = activity.resources.getDrawable(R.drawable.ic_search_clear)
            activity.binding.etSearch.setCompoundDrawablesRelativeWithIntrinsicBounds(
                drawableStart, null, drawableEnd, null
            )
            // A new listener built around the current clear drawable replaces any earlier one on
            // each non-empty change.
            activity.binding.etSearch.setOnTouchListener(
                DrawableClearTouchListener(
                    drawableEnd, activity, 0
                )
            )
        } else {
            activity.binding.etSearch.setCompoundDrawablesRelativeWithIntrinsicBounds(
                drawableStart, null, null, null
            )
        }
        // The search runs on every text change, including an empty keyword. Ordinals 0 and 1 pass
        // mode 0 or 1 and action 12 or 13, and any other ordinal throws.
        when (activity.searchType.ordinal) {
            0 -> {
                // For example, typing " cafe " on the tab with ordinal 0 runs FavoriteSearchLambda
                // with keyword "cafe" and mode 0.
                DbMigrations.runWithPermission(
                    activity,
                    activity.getString(R.string.favorite),
                    FavoriteSearchLambda(activity, keyword, 0),
                    FavoriteActivityAction(activity, 12)
                )
            }

            1 -> {
                DbMigrations.runWithPermission(
                    activity,
                    activity.getString(R.string.favorite),
                    FavoriteSearchLambda(activity, keyword, 1),
                    FavoriteActivityAction(activity, 13)
                )
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Only afterTextChanged does work; these two hooks are required by TextWatcher and left empty.
     */
    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
    }
}
