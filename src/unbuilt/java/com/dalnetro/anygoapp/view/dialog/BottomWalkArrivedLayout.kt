package com.dalnetro.anygoapp.view.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.callbacks.ButtonClickListener
import com.dalnetro.anygoapp.R
import app.binding.TwoButtonSheetBinding
import app.dialog.NoOpTouchListener

/**
 * Arrival sheet over two_button_sheet_arrived with a title, a place line and two buttons.
 */
class BottomWalkArrivedLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs, DEFAULT_FLAG) {

    private val binding: TwoButtonSheetBinding

    init {
        val root = LayoutInflater.from(context)
            .inflate(R.layout.two_button_sheet_arrived, this, false)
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
        ViewBindings.findChildViewById<ImageView>(root, R.id.iv_dialog_icon)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.iv_dialog_icon)
            )
        val secondaryText = ViewBindings.findChildViewById<TextView>(root, R.id.tv_arrived_place)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.tv_arrived_place)
            )
        val primaryText = ViewBindings.findChildViewById<TextView>(root, R.id.tv_arrived_title)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.tv_arrived_title)
            )

        binding =
            TwoButtonSheetBinding(root as ConstraintLayout, leftButton, rightButton, secondaryText, primaryText, 2)
        // The right button's listener is fixed at construction, and no method of this class
        // replaces it.
        binding.rightButton.setOnClickListener(ButtonClickListener(this, 8))

        setOnTouchListener(NoOpTouchListener(4))
    }

    /**
     * Every "AAA" in the resource text is replaced by place in one pass, so an "AAA" inside place
     * stays as is. Example: "At AAA" with place "Dock" becomes "At Dock". If the text has no
     * "AAA", place does not appear.
     */
    fun setTitleAndPlace(title: String, place: String) = with(binding) {
        primaryText.text = title
        // The string resource marks the spot for the place name with "AAA"
        secondaryText.text = context.getString(R.string.first_dialog_title).replace("AAA", place)
    }

    companion object {
        private const val DEFAULT_FLAG = 0
    }
}
