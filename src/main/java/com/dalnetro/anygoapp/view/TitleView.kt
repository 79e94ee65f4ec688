package com.dalnetro.anygoapp.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.dalnetro.anygoapp.R
import app.db.TaskHolder
import app.review.ActionClickListener

class TitleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs, DEFAULT_VALUE) {

    private val binding: TaskHolder

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_title, this, false)
        addView(view)
        // Id of the view being looked up, reported if it is missing
        var id = R.id.iv_back
        val backButton: ImageView? = ViewBindings.findChildViewById(view, id)
        // tv_title is looked up only when iv_back exists, so id still names the first missing view
        // when the throw happens.
        val titleText: TextView? = if (backButton != null) {
            id = R.id.tv_title
            ViewBindings.findChildViewById(view, id)
        } else {
            null
        }
        if (backButton == null || titleText == null) {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }
        binding = TaskHolder(view as ConstraintLayout, backButton, titleText, 10)

        // The default back handler is attached only when the context is an Activity.
        if (context is Activity) {
            backButton.setOnClickListener(ActionClickListener({ context.finish() }, 4))
        }

        // The title comes from index 0 of the styleable. An absent attribute gives null, shown as
        // empty text. The array must be recycled, and it is read before that.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleView)
        titleText.text = typedArray.getString(0)
        typedArray.recycle()
    }

    fun setBtnBackClick(backCallback: () -> Unit) {
        (binding.second as ImageView).setOnClickListener(ActionClickListener(backCallback, 0))
    }

    fun setTitle(title: String) {
        (binding.third as TextView).text = title
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

}
