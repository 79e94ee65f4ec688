/*
 * FavoriteClickListener handles clicks on FavoriteActivity, with the action code fixing each
 * listener's behavior. Code 0 toggles edit mode and empties the checked and selected id sets. Code
 * 1 asks for confirmation before running FavoriteActivityAction code 1. Code 2 and every other
 * code reset the search field and switch the page to PLACE or ROUTE mode, respectively.
 */
package app.callbacks

import android.graphics.drawable.Drawable
import android.view.View
import com.dalnetro.anygoapp.R
import app.dialog.PromptDialog
import com.dalnetro.anygoapp.activity.FavoriteActivity

class FavoriteClickListener(val activity: FavoriteActivity, val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.apply {
            when(action) {
                0 -> {
                    isEditMode = !isEditMode
                    // Both sets are emptied on every toggle, so entering or leaving edit mode
                    // starts with nothing marked, though postValue applies this later on the main
                    // thread.
                    getViewModel().favoriteCheckedIds.postValue(emptySet())
                    getViewModel().favoriteSelectedIds.postValue(emptySet())
                }
                1 -> {
                    val dialog = PromptDialog(this).apply {
                        // The second argument is the sure button's text; "" keeps the layout's own.
                        setMessage(activity.getString(R.string.clear_confirm), "")
                        // The clearing action runs only from the sure button; dismissing the
                        // prompt leaves the favorites unchanged.
                        setOnSureListener { FavoriteActivityAction(activity, 1).invoke() }
                    }
                    dialog.show()

                }
                2 -> {
                    // Removing the watcher first keeps clearSearch's text change from reaching
                    // searchTextWatcher, and re-adding it afterwards restores live search.
                    binding.etSearch.removeTextChangedListener(searchTextWatcher)

                    clearSearch()

                    binding.etSearch.addTextChangedListener(searchTextWatcher)

                    // The search icon is put back as the field's start drawable, and the end, top
                    // and bottom slots are set to null.
                    val searchDrawable: Drawable = resources.getDrawable(R.mipmap.ic_favorite_search)
                    binding.etSearch.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        searchDrawable,
                        null,
                        null,
                        null
                    )
                    getViewModel().pageMode.postValue(HistoryMode.PLACE)
                }
                else -> {
                    // This branch matches the previous one step for step except for the page mode
                    // it posts.
                    binding.etSearch.removeTextChangedListener(searchTextWatcher)

                    clearSearch()

                    binding.etSearch.addTextChangedListener(searchTextWatcher)

                    val searchDrawable: Drawable = resources.getDrawable(R.mipmap.ic_favorite_search)
                    binding.etSearch.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        searchDrawable,
                        null,
                        null,
                        null
                    )
                    getViewModel().pageMode.postValue(HistoryMode.ROUTE)
                }
            }
        }
    }

}
