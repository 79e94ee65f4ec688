/*
 * Builds a bottom sheet that only shows inflated content. It adds the loading layout to itself,
 * checks that its title and hint text views exist, and sets a touch listener. It offers no methods
 * after construction, and it does not keep the binding it creates.
 */
package com.dalnetro.anygoapp.view.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.dalnetro.anygoapp.R
import app.binding.LoadingLayoutBinding
import app.dialog.NoOpTouchListener

class BottomMultiWalkStartLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs, DEFAULT_FLAG) {

    init {
        // attachToRoot is false, so the layout is added on the next line rather than by the
        // inflater.
        val root = LayoutInflater.from(context)
            .inflate(R.layout.loading_layout, this, false)
        addView(root)

        // Every required view has to be present, otherwise fail with the name of the first missing one
        ViewBindings.findChildViewById<TextView>(root, R.id.tv_multi_walk_start_title)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.tv_multi_walk_start_title)
            )
        ViewBindings.findChildViewById<TextView>(root, R.id.tv_multi_walk_start_hint)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.tv_multi_walk_start_hint)
            )

        // The cast needs the layout's root to be a ConstraintLayout; the binding object is dropped
        // right after it is created.
        LoadingLayoutBinding(root as ConstraintLayout, 1)
        this.setOnTouchListener(NoOpTouchListener(2))
    }

    companion object {
        private const val DEFAULT_FLAG = 0
    }
}
