/*
 * Builds a bottom sheet view with two buttons and two text lines. It inflates a layout into
 * itself, checks that the needed child views exist, and keeps them in a TwoButtonSheetBinding for
 * later calls. Callers then connect the cancel and ok buttons to their own callbacks through the
 * two setters and fill the text with setMessage. All of these use the binding, so they work only
 * once construction has finished.
 */
package com.dalnetro.anygoapp.view.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.dalnetro.anygoapp.R
import app.binding.TwoButtonSheetBinding
import app.dialog.DialogButtonClickListener
import app.dialog.NoOpTouchListener

class BottomDeliverLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs, DEFAULT_FLAG) {

    private val binding: TwoButtonSheetBinding

    init {
        // Because attachToRoot is false, the child gets layout params from this view but is not
        // attached; addView on the next line does that, and without it the sheet would show
        // nothing.
        val root = LayoutInflater.from(context)
            .inflate(R.layout.two_button_sheet, this, false)
        addView(root)

        // Every required view has to be present, otherwise fail with the name of the first missing one
        val leftButton = ViewBindings.findChildViewById<Button>(root, R.id.btn_cancel)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.btn_cancel)
            )
        val rightButton = ViewBindings.findChildViewById<Button>(root, R.id.btn_ok)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.btn_ok)
            )
        // The icon is looked up only to check that it exists; the result is discarded.
        ViewBindings.findChildViewById<ImageView>(root, R.id.iv_dialog_icon)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.iv_dialog_icon)
            )
        val secondaryText = ViewBindings.findChildViewById<TextView>(root, R.id.tv_content)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.tv_content)
            )
        val primaryText = ViewBindings.findChildViewById<TextView>(root, R.id.tv_message)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.tv_message)
            )

        // The cast needs the inflated layout's root to be a ConstraintLayout, or construction
        // fails with a ClassCastException.
        binding =
            TwoButtonSheetBinding(root as ConstraintLayout, leftButton, rightButton, secondaryText, primaryText, 1)
        this.setOnTouchListener(NoOpTouchListener(0))
    }

    /**
     * A view keeps only one click listener, so calling this again replaces the earlier cancel
     * callback; the same holds for setOnOkListener.
     */
    fun setOnCancelListener(onClick: () -> Unit) {
        binding.leftButton.setOnClickListener(DialogButtonClickListener(onClick, this, 0))
    }

    fun setOnOkListener(okListener: () -> Unit) {
        binding.rightButton.setOnClickListener(DialogButtonClickListener(okListener, this, 1))
    }

    /**
     * The secondary line follows the constant SECONDARY_TEXT, which is empty, so every call hides
     * it and clears its text. The primary line is shown only for a non-empty msg, so
     * setMessage("") hides both lines.
     */
    fun setMessage(msg: String) = with(binding) {
        val primaryVisibility =
            if (msg.isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }

        val secondaryVisibility =
            if (SECONDARY_TEXT.isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }

        primaryText.visibility = primaryVisibility
        secondaryText.visibility = secondaryVisibility

        primaryText.text = msg
        secondaryText.text = SECONDARY_TEXT
    }

    companion object {
        private const val DEFAULT_FLAG = 0

        private const val SECONDARY_TEXT = ""
    }
}
