/*
 * Inflates its layout once in the constructor, so the binding exists before onCreate and show use
 * it. Nine child views are looked up in turn. The first button, the three checkboxes, the text
 * field and the progress bar go into a GameInfoDialog binding, and the other views are only
 * checked for presence. onCreate puts the binding on screen and wires the first button, then each
 * show resets the progress bar.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.binding.GameInfoDialog
import app.callbacks.ButtonClickListener
import com.dalnetro.anygoapp.utils.AppUtils

/**
 * Full-width dialog pinned to the bottom of the screen. It is not cancelable, and back goes to
 * AppUtils.handleBackKey.
 */
@Suppress("OVERRIDE_DEPRECATION")
class FeedbackDialog(context: Context, val mode: Int) :
    Dialog(context) {
    val binding: GameInfoDialog

    init {
        val view = LayoutInflater.from(context).inflate(2131492939, null, false)
        // 依次查找布局中必需的控件，缺少时抛出异常
        var id = 2131296604
        // return@run null leaves the block with null at the first missing view, so the later
        // lookups are skipped.
        val created = run {
            val button = ViewBindings.findChildViewById<Button>(view, id) ?: return@run null
            id = 2131296605
            val featuresBox = ViewBindings.findChildViewById<CheckBox>(view, id) ?: return@run null
            id = 2131296606
            val screensBox = ViewBindings.findChildViewById<CheckBox>(view, id) ?: return@run null
            id = 2131296607
            val unstableBox = ViewBindings.findChildViewById<CheckBox>(view, id) ?: return@run null
            id = 2131296608
            val text = ViewBindings.findChildViewById<EditText>(view, id) ?: return@run null
            id = 2131296610
            // This lookup and the two TextView lookups below keep no result; a missing view still
            // makes the whole binding fail.
            ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: return@run null
            id = 2131296611
            val bar = ViewBindings.findChildViewById<ProgressBar>(view, id) ?: return@run null
            id = 2131296615
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@run null
            id = 2131296616
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@run null
            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            GameInfoDialog(view as ConstraintLayout, button, featuresBox, screensBox, unstableBox, text, bar, 0)
        }
        // The exception is thrown from the constructor, so a layout lacking any of these views
        // never produces a dialog.
        binding = created
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.owner as ConstraintLayout)
        setCancelable(false)
        // With a transparent window background, only the layout's own drawing shows.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The edited attributes are assigned back, which makes the window apply the new width and
        // height.
        val attributes = window!!.attributes
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        window!!.attributes = attributes
        // BOTTOM gravity anchors the window to the lower edge, and MATCH_PARENT width fills it
        // across.
        window!!.setGravity(Gravity.BOTTOM)

        (binding.loadingOrView as Button).setOnClickListener(ButtonClickListener(this, 16))
    }

    /**
     * Dialog.show runs onCreate on the first show. The progress bar is hidden after that, so every
     * show starts with it gone.
     */
    override fun show() {
        super.show()
        (binding.onIntentOrView as ProgressBar).visibility = View.GONE
    }

    /**
     * Back is consumed and routed to AppUtils.handleBackKey. Other keys fall through to the default
     * handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppUtils.handleBackKey(context)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
