/*
 * Shows a non-cancelable review prompt pinned to the bottom of the screen, full width and content
 * height, from a DeliverDaoImpl binding the caller assigns before the first show. onCreate wires
 * the ReviewView star control to ValueHandler code 2 and a text view to ButtonClickListener code
 * 11. It then stores the time the prompt appeared under a minute-resolution or day-resolution
 * preference key, chosen by minute test mode. Each show() resets the stars to 0, disables a button
 * and logs an analytics event.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.callbacks.ButtonClickListener
import app.callbacks.ValueHandler
import app.db.DeliverDaoImpl
import com.dalnetro.anygoapp.utils.AnalyticsUtils
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.AppUtils
import com.dalnetro.anygoapp.view.ReviewView
import java.util.Calendar

class ReviewDialog(context: Context) : Dialog(context) {

    lateinit var binding: DeliverDaoImpl

    @JvmField
    var mode = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.__db as ConstraintLayout)
        setCancelable(false)

        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        window!!.let { win ->
            val p = win.attributes
            p.height = WindowManager.LayoutParams.WRAP_CONTENT
            p.width = WindowManager.LayoutParams.MATCH_PARENT
            win.attributes = p
            win.setGravity(Gravity.BOTTOM)
        }

        (binding.__deletionAdapterOfDeliverFavorite_1 as ReviewView).setCustomClickListener(ValueHandler(this, 2))

        (binding.__insertionAdapterOfDeliverFavorite as TextView).setOnClickListener(ButtonClickListener(this, 11))

        // Dialog.show() calls onCreate only once per instance, so this timestamp is written on the
        // first show of each ReviewDialog and not on later shows.
        if (AppPrefs.isMinuteTestMode()) {
            // Calendar.MONTH is zero-based, hence the +1. Fields are zero-padded to fixed widths,
            // so month 2 and minute 5 are written as 03 and 05.
            val cal = Calendar.getInstance()
            AppPrefs.putString(
                "key_last_review_dialog_show_minute",
                String.format(
                    "%04d-%02d-%02d %02d:%02d",
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH) + 1,
                    cal.get(Calendar.DAY_OF_MONTH),
                    cal.get(Calendar.HOUR_OF_DAY),
                    cal.get(Calendar.MINUTE)
                )
            )
        } else {
            val cal = Calendar.getInstance()
            AppPrefs.putString(
                "key_last_review_dialog_show_day",
                String.format(
                    "%04d-%02d-%02d",
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH) + 1,
                    cal.get(Calendar.DAY_OF_MONTH)
                )
            )
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is consumed here and handed to AppUtils, so it never
        // reaches the default dismiss.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppUtils.handleBackKey(context)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun show() {
        // The reset comes after super.show(), so on the first show onCreate has already run and
        // the views are set up. The stars and the button are reset on every show.
        super.show()
        (binding.__deletionAdapterOfDeliverFavorite_1 as ReviewView).setStarSelected(0)
        (binding.__deletionAdapterOfDeliverFavorite as Button).isEnabled = false

        AnalyticsUtils.logEvent("AskReview", "View_AskRevPop", "")
    }
}
