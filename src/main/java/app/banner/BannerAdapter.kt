/*
 * Supplies pages to a ViewPager from items. It inflates a fresh page for each position and removes
 * that view on destroy, so page views are never reused.
 */
package app.banner

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.dispatch.ActionHolder

/**
 * Pages of a banner: each page inflates layoutResId and hands it to binder. With loop or auto play
 * the count is practically endless and positions wrap around the real items.
 */
class BannerAdapter : PagerAdapter() {
    var context: Context? = null
    var autoPlay: Boolean = false
    var loop: Boolean = false
    var layoutResId: Int = -1
    var items: List<*>? = null
    var binder: BannerBinder? = null

    fun getRealCount(): Int = items?.size ?: 0

    override fun getCount(): Int {
        val real = getRealCount()
        // With no items the count is 0 even in loop mode, so the pager asks for no pages and
        // instantiateItem never takes a modulo by zero.
        return if ((loop || autoPlay) && real > 0) Int.MAX_VALUE else real
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Example: with three items and loop on, getCount reports Int.MAX_VALUE, and position 7
        // maps to item 7 % 3 = 1.
        val realPosition = position % getRealCount()
        val view = LayoutInflater.from(context ?: container.context).inflate(layoutResId, container, false)
        // items must hold BannerEntry values or the cast fails. The binder runs before the page is
        // added to the container.
        binder?.bindView(ActionHolder(view), items!![realPosition] as BannerEntry, realPosition)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /** Pages are rebuilt when the data or the binder changes. */
    override fun getItemPosition(obj: Any): Int = POSITION_NONE
}
