/*
 * Drives RegisterActivity in Robolectric. The button stays disabled until the email contains an @.
 * A submission with a license and an email ends in a showing dialog that contains the
 * verification_failed string, and no email or active license is left in AppPrefs. texts gathers
 * every text under a view, so the dialog can be searched without knowing its layout.
 */
package com.symera.itubego.activitys

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.utils.AppPrefs
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest {

    /**
     * Depth-first over the tree. EditText and Button are TextViews too, so their texts are
     * included, and other leaf views add nothing.
     */
    private fun texts(view: View): List<CharSequence> = when (view) {
        is TextView -> listOf(view.text)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun buttonStaysOffUntilTheEmailHasAnAt() {
        val activity = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        // The license is filled first, so only the email text decides the button state in this
        // test.
        activity.license.setText("ABCD-EFGH-1234")
        activity.email.setText("user.mail.example")
        // The text has no @, so the button stays disabled even with a license present.
        assertFalse(activity.button.isEnabled)
        activity.email.setText("user@mail.example")
        assertTrue(activity.button.isEnabled)
    }

    @Test
    fun anAttemptEndsInVerificationFailedWithNothingStored() {
        val activity = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        activity.email.setText("user@mail.example")
        activity.license.setText("ABCD-EFGH-1234")
        // The click may post its work, so the main looper is idled before the dialog is looked at.
        activity.button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // getLatestDialog returns the most recently created dialog. If none was shown, the next
        // line fails.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(texts(dialog.window!!.decorView).contains(activity.getString(R.string.verification_failed)))
        // Both checks read AppPrefs, so a failed attempt must leave no email and no license there.
        assertFalse(AppPrefs.hasEmail())
        assertFalse(AppPrefs.hasActiveLicense())
    }
}
