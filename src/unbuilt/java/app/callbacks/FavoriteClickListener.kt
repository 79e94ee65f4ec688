package app.callbacks

import android.graphics.drawable.Drawable
import android.view.View
import app.R
import app.binding.FavoriteBinding
import app.dialog.PromptDialog
import com.dalnetro.anygoapp.activity.FavoriteActivity

/**
 * action 0 toggles edit mode, 1 asks before clearing, 2 resets search into place view, and any
 * other value resets search into route view.
 */
class FavoriteClickListener(val activity: FavoriteActivity, val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.apply {
            when(action) {
                0 -> {
                    isEditMode = !isEditMode
                    // postValue applies on the main thread later, so observers see both empty sets
                    // after this click returns.
                    viewModel.favoriteCheckedIds.postValue(emptySet())
                    viewModel.favoriteSelectedIds.postValue(emptySet())
                }
                1 -> {
                    val dialog = PromptDialog(this).apply {
                        setMessage(
                            activity.getString(R.string.prompt),
                            activity.getString(R.string.clear_confirm)
                        )
                        setOnSureListener(ConfirmListener(activity, 1))
                    }
                    dialog.show()

                }
                2 -> {
                    (binding as FavoriteBinding).searchInput.removeTextChangedListener(searchTextWatcher)

                    // The watcher is detached around this call so that clearing the text is not
                    // handled as a new search, then reattached for user typing.
                    clearSearch()

                    (binding as FavoriteBinding).searchInput.addTextChangedListener(searchTextWatcher)

                    // The single-argument getDrawable resolves without the activity theme.
                    val searchDrawable: Drawable = resources.getDrawable(R.mipmap.ic_favorite_search)
                    (binding as FavoriteBinding).searchInput.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        searchDrawable,
                        null,
                        null,
                        null
                    )
                    // This value is the only difference from the branch below, which posts ROUTE.
                    viewModel.pageMode.postValue(FavoriteViewMode.PLACE)
                }
                else -> {
                    (binding as FavoriteBinding).searchInput.removeTextChangedListener(searchTextWatcher)

                    clearSearch()

                    (binding as FavoriteBinding).searchInput.addTextChangedListener(searchTextWatcher)

                    val searchDrawable: Drawable = resources.getDrawable(R.mipmap.ic_favorite_search)
                    (binding as FavoriteBinding).searchInput.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        searchDrawable,
                        null,
                        null,
                        null
                    )
                    viewModel.pageMode.postValue(FavoriteViewMode.ROUTE)
                }
            }
        }
    }

}
