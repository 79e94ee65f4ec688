package com.dalnetro.anygoapp.view.dialog

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.callbacks.ButtonClickListener
import com.dalnetro.anygoapp.R
import app.binding.LoadingLayoutBinding
import app.dialog.LinkSpan
import app.dialog.NoOpTouchListener
import app.util.Helpers

/**
 * Bottom sheet over remind_sheet with a close icon. Its message is the sign clause followed by an
 * underlined, tappable link clause.
 */
class BottomRemindLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs, DEFAULT_FLAG) {

    init {
        val root = LayoutInflater.from(context)
            .inflate(R.layout.remind_sheet, this, false)
        addView(root)

        // Every required view has to be present, otherwise fail with the name of the first missing one
        ViewBindings.findChildViewById<ImageView>(root, R.id.iv_remind_bg)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.iv_remind_bg)
            )
        val icClose = ViewBindings.findChildViewById<ImageView>(root, R.id.iv_remind_close)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.iv_remind_close)
            )
        ViewBindings.findChildViewById<ImageView>(root, R.id.iv_remind_icon)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.iv_remind_icon)
            )
        val loadText = ViewBindings.findChildViewById<TextView>(root, R.id.tv_message)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.tv_message)
            )

        LoadingLayoutBinding(root as ConstraintLayout, icClose, loadText)
        this.setOnTouchListener(NoOpTouchListener(3))

        val signPlainText = context.getString(R.string.sign_clause)
        val signLinkText = context.getString(R.string.link_clause)

        val fullText = Helpers.concatPlain(signPlainText, signLinkText)

        val spannableFull = SpannableString(fullText)

        // The link part runs from the clause text to the end of the full text
        val start = fullText.indexOf(signLinkText, 0)
        val end = fullText.length

        // If signLinkText does not occur in fullText, indexOf gives -1 and setSpan throws
        // IndexOutOfBoundsException. Both spans cover the same start..end range, and
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of them.
        spannableFull.setSpan(UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)


        val spanColor = context.getColor(R.color.black)
        spannableFull.setSpan(
            LinkSpan(context, spanColor, 1),
            start, end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // LinkMovementMethod makes the TextView deliver taps to clickable spans in its text.
        // Without it, taps on the text reach no span.
        loadText.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight keeps the tapped range from being tinted while pressed.
        loadText.highlightColor = context.getColor(R.color.transparent)
        loadText.setText(spannableFull)

        icClose.setOnClickListener(ButtonClickListener(this, 7))
    }

    companion object {
        private const val DEFAULT_FLAG = 0
    }
}
