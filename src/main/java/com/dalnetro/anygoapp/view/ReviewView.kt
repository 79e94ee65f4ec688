/*
 * A five-star rating row. The constructor inflates the layout, finds the five star ImageViews and
 * wraps them in a FloatWindowBinding, and throws with the missing view's resource name if any is
 * absent. setCustomClickListener gives all five stars one shared ReviewClickListener, built from
 * this view and the caller's callback. setStarSelected marks stars as selected by their position.
 */
package com.dalnetro.anygoapp.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.viewbinding.ViewBindings
import app.binding.FloatWindowBinding
import com.dalnetro.anygoapp.R
import kotlin.jvm.internal.Ref
import app.review.ReviewClickListener

class ReviewView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    private val binding: FloatWindowBinding

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_review, this, false)
        addView(view)
        // Id of the view being looked up, reported if it is missing
        var id = R.id.star1
        // A failed lookup returns null from run, and id still names the star being looked up at
        // that moment, so the exception reports that exact view.
        binding = run {
            val star1 = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run null
            id = R.id.star2
            val star2 = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run null
            id = R.id.star3
            val star3 = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run null
            id = R.id.star4
            val star4 = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run null
            id = R.id.star5
            val star5 = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run null
            FloatWindowBinding(view as ConstraintLayout, star1, star2, star3, star4, star5, 1)
        } ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    fun setCustomClickListener(clickCallback: (selectNumber: Int) -> Unit) {
        // All five stars share one listener instance and its fresh Ref.IntRef, so any count kept
        // in that IntRef is common to every star. Each call replaces the listener on all stars
        // with a new instance and a new IntRef.
        val clickListener = ReviewClickListener(Ref.IntRef(), this, clickCallback)
        binding.star1.setOnClickListener(clickListener)
        binding.star2.setOnClickListener(clickListener)
        binding.star3.setOnClickListener(clickListener)
        binding.star4.setOnClickListener(clickListener)
        binding.star5.setOnClickListener(clickListener)
    }

    fun setStarSelected(selectedCount: Int) {
        // Walks the root's direct children in layout order. A count of 3 selects the children at
        // indices 0 to 2 and clears the rest. A count of 0 or less clears all of them, and a count
        // at or above the number of children selects all of them.
        binding.root.children.forEachIndexed { index, view ->
            view.isSelected = index < selectedCount
        }
    }

    companion object {
        const val INITIAL_INDEX = 0
    }

}
