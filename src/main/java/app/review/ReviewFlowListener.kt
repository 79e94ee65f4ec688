/*
 * Runs once when the review flow task completes. Both outcomes log against reviewInfo, and only
 * success writes key_is_review, so a failed run leaves the preference with whatever value it
 * already had.
 */
package app.review

import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.AppUtils
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo

/**
 * The end of the in-app review flow that ReviewClickListener starts: key_is_review is stored as
 * true only when the flow succeeded; otherwise the result is only logged.
 */
class ReviewFlowListener(val reviewInfo: ReviewInfo) : OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) {
        if (task.isSuccessful) {
            AppUtils.logInfo(reviewInfo, "innerReview: launchReviewFlow success")
            AppPrefs.putBoolean("key_is_review", true)
        } else {
            AppUtils.logInfo(reviewInfo, "innerReview: launchReviewFlow failed")
        }
    }
}
