/*
 * Drives three dialogs under Robolectric. The name dialog enables its confirm button only once
 * text is typed and then passes the name on. The review prompt sends three stars to the feedback
 * callback and four to the in-app review, which it records in preferences. The feedback dialog
 * posts its text to the server and closes when the answer arrives.
 */
package app.dialog

import android.os.Looper
import android.view.LayoutInflater
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import app.db.DeliverDaoImpl
import app.network.startStandIn
import app.network.stopStandIn
import app.review.ReviewClickListener
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.ReviewHelper
import com.dalnetro.anygoapp.view.ReviewView
import com.google.android.play.core.review.testing.FakeReviewManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NameAndReviewDialogsTest {

    /**
     * Taken through resume so that dialogs have a running activity window to attach to.
     */
    private fun activity(): AppCompatActivity =
        Robolectric.buildActivity(AppCompatActivity::class.java).create().start().resume().get()

    @Test
    fun nameDialogEnablesOkOnlyOnceANameIsTypedAndHandsItOn() {
        val names = ArrayList<String>()
        val dialog = NameInputDialog(activity()).apply {
            setTitleText("Route name")
            setSureAction { names.add(it) }
            inputLocked = true
            show()
        }
        val ok = dialog.binding.__deletionAdapterOfDeliverFavorite as Button
        assertFalse(ok.isEnabled)
        (dialog.binding.__deletionAdapterOfDeliverFavorite_1 as AppCompatEditText).setText("Harbour walk")
        assertTrue(ok.isEnabled)
        ok.performClick()
        assertEquals(listOf("Harbour walk"), names)
        // Confirming also dismisses the dialog.
        assertFalse(dialog.isShowing)
    }

    /** Builds and shows the review prompt the way the main screen does, then taps [stars] and submit. */
    private fun rateWith(stars: Int): List<Any?> {
        val activity = activity()
        val feedback = ArrayList<Any?>()
        val dialog = ReviewDialog(activity)
        val view = LayoutInflater.from(activity).inflate(2131492938, null, false)
        val submit = view.findViewById<Button>(2131296603)!!
        // The binding is built by hand from the inflated layout, with the root, a title, the
        // submit button, the star view, a second text view and 3; the test wires the submit click
        // itself below.
        dialog.binding = DeliverDaoImpl(view as ConstraintLayout, view.findViewById<TextView>(2131296602), submit,
            view.findViewById<ReviewView>(2131296612), view.findViewById<TextView>(2131296615), 3)
        submit.setOnClickListener(ReviewClickListener(dialog, { mode: Any? -> feedback.add(mode) }, activity))
        dialog.show()
        // No star is chosen yet, so submit stays disabled until a star is tapped.
        assertFalse(submit.isEnabled)
        val starIds = intArrayOf(R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5)
        // stars counts from 1, so rating 3 taps the star at index 2.
        view.findViewById<android.view.View>(starIds[stars - 1])!!.performClick()
        assertTrue(submit.isEnabled)
        submit.performClick()
        // Lets posted work, such as the review flow and the dismissal, run before the check that
        // the dialog closed.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        return feedback
    }

    @Test
    fun fourStarsOrMoreGoToTheInAppReviewAndFewerToFeedback() {
        val manager = FakeReviewManager(org.robolectric.RuntimeEnvironment.getApplication())
        // The fake manager completes the review flow without the store app. reviewInfo is filled
        // in up front, so the helper has no request to make.
        ReviewHelper.reviewManager = manager
        ReviewHelper.reviewInfo = manager.requestReviewFlow().result

        // Three stars hand 3 to the callback and leave the review flag unset. Four stars give no
        // feedback but run the in-app review and set key_is_review. The order matters because the
        // flag persists between the two calls.
        assertEquals(listOf<Any?>(3), rateWith(3))
        assertFalse(AppPrefs.getBoolean("key_is_review", false))

        assertEquals(emptyList<Any?>(), rateWith(4))
        assertTrue(AppPrefs.getBoolean("key_is_review", false))
    }

    @Test
    fun lowRatingFeedbackIsPostedAndTheAnswerClosesTheDialog() {
        // The server from startStandIn records the review bodies it receives; the finally block
        // stops it even when an assertion fails.
        val server = startStandIn()
        try {
            val dialog = FeedbackDialog(activity(), 2)
            dialog.show()
            (dialog.binding.dialogOrView as CheckBox).isChecked = true
            (dialog.binding.onFinishOrView as EditText).setText("map is slow")
            (dialog.binding.loadingOrView as Button).performClick()
            // The post finishes off the main thread. The loop therefore alternates idling the main
            // looper and sleeping until a review arrives and the dialog closes. It gives up after
            // ten seconds, leaving the asserts to report the failure.
            val deadline = System.currentTimeMillis() + 10_000
            while ((server.reviews().isEmpty() || dialog.isShowing) && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            assertTrue(server.reviews().single().contains("map is slow"))
            assertFalse(dialog.isShowing)
        } finally {
            stopStandIn(server)
        }
    }
}
