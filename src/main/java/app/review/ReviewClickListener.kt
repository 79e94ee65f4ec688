/*
 * Handles clicks for three screens through one class: each constructor stores a kind code plus
 * untyped target, host and callback, and onClick casts them back by kind. Kind 0 records a star
 * rating, kind 1 submits the typed name and closes the input dialog, and any other kind closes the
 * review dialog after either passing its mode on or starting the in-app review flow.
 */
package app.review

import android.app.Activity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import androidx.appcompat.widget.AppCompatEditText
import app.dialog.NameInputDialog
import app.dialog.ReviewDialog
import com.google.android.gms.tasks.Task
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.utils.AnalyticsUtils
import com.dalnetro.anygoapp.utils.ReviewHelper
import com.dalnetro.anygoapp.view.ReviewView
import kotlin.jvm.internal.Ref

/**
 * Click handler shared by the star rating view, the input dialog and the review dialog;
 * [kind] selects which of them it serves.
 */
class ReviewClickListener : View.OnClickListener {

    @Suppress("UNCHECKED_CAST")
    constructor(callback: (String) -> Unit, target: NameInputDialog, host: InputMethodManager) : super() {
        this.kind = 1
        // The cast is unchecked, so onClick must pass each callback the type its constructor took:
        // a String for kind 1, an Int for kind 0.
        this.callback = callback as Function1<Any?, Unit>
        this.target = target
        this.host = host
    }

    @Suppress("UNCHECKED_CAST")
    constructor(target: Ref.IntRef, host: ReviewView, callback: (Int) -> Unit) : super() {
        this.kind = 0
        this.target = target
        this.host = host
        this.callback = callback as Function1<Any?, Unit>
    }

    constructor(target: ReviewDialog, callback: (Any?) -> Unit, host: Activity) : super() {
        this.kind = 2
        this.target = target
        this.callback = callback
        this.host = host
    }

    override fun onClick(view: View) {
        val host = this.host
        val callback = this.callback
        val target = this.target
        when (this.kind) {
            0 -> {
                val initialIndex = ReviewView.INITIAL_INDEX
                val ref = target as Ref.IntRef
                // An id that matches no star leaves the previous value in ref.
                if (view.id == R.id.star1) {
                    ref.element = 1
                } else if (view.id == R.id.star2) {
                    ref.element = 2
                } else if (view.id == R.id.star3) {
                    ref.element = 3
                } else if (view.id == R.id.star4) {
                    ref.element = 4
                } else if (view.id == R.id.star5) {
                    ref.element = 5
                }
                (host as ReviewView).setStarSelected(ref.element).also {
                    // The callback runs after the stars are updated, with the same value.
                    callback.invoke(ref.element)
                }
            }

            1 -> {
                // Sends the edit text contents, then hides the keyboard using the button's window
                // token before dismissing.
                callback.invoke((((target as NameInputDialog).binding.__deletionAdapterOfDeliverFavorite_1 as AppCompatEditText).text).toString())
                (host as InputMethodManager).hideSoftInputFromWindow((target.binding.__deletionAdapterOfDeliverFavorite as Button).windowToken, 0)
                target.dismiss()
            }

            else -> {
                val dialog = (target as ReviewDialog)
                val mode = dialog.mode
                // Modes below 4 go to the callback; higher modes log the click and ask the Play
                // review API, doing nothing more when ReviewHelper holds no reviewInfo.
                if (mode < 4) {
                    callback.invoke(mode)
                } else {
                    AnalyticsUtils.logEvent("AskReview", "ClickReview_AskRevPop", "")
                    val activity = host as Activity
                    val reviewInfo = ReviewHelper.reviewInfo
                    if (reviewInfo != null) {
                        @Suppress("UNCHECKED_CAST")
                        val task = ReviewHelper.reviewManager?.launchReviewFlow(activity, reviewInfo) as Task<Any?>?
                        task?.addOnCompleteListener(ReviewFlowListener(reviewInfo))
                    }
                }
                // Dismissed on both paths, including when no review flow starts.
                dialog.dismiss()
            }
        }
    }

    /**
     * Picks the branch in onClick: 0 for the star view, 1 for the name dialog, anything else for
     * the review dialog.
     */
    val kind: Int
    val target: Any?
    val callback: Function1<Any?, Unit>
    val host: Any?
}
