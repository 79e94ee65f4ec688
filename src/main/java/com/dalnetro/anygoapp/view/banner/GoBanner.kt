/*
 * Keeps all carousel state in a BannerController that points back at this layout; the setters just
 * forward values to it. setBindAdapter does nothing while the controller has no adapter, and
 * setCurrentItem does nothing while it has no pager or no items. The page data therefore has to be
 * set before either of these calls has any effect.
 */
package com.dalnetro.anygoapp.view.banner

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.banner.BannerBinder
import app.banner.BannerController
import ui.indicator.IndicatorView

/**
 * A paged carousel with a dot indicator: settings first, then setBannerData builds the pages and
 * setBindAdapter gives the binder that fills them.
 */
class GoBanner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val controller = BannerController().also {
        it.context = context
        it.banner = this
    }

    fun setHiIndicator(indicator: IndicatorView) {
        controller.indicator = indicator
    }

    fun setAutoPlay(autoPlay: Boolean) {
        controller.autoPlay = autoPlay
    }

    fun setLoop(loop: Boolean) {
        controller.loop = loop
    }

    fun setScrollDuration(duration: Int) {
        controller.scrollDuration = duration
    }

    fun setIntervalTime(intervalTime: Int) {
        controller.intervalTime = intervalTime
    }

    fun setBannerData(list: List<*>, layoutResId: Int) {
        controller.updateBannerData(layoutResId, list)
    }

    fun setBindAdapter(binder: BannerBinder) {
        controller.adapter?.let {
            it.binder = binder
            // The full refresh makes pages that are already built bind again with the new binder.
            it.notifyDataSetChanged()
        }
    }

    /** Shows the page of item position (0 until the item count), next to the current page when looping. */
    fun setCurrentItem(position: Int) {
        val pager = controller.viewPager ?: return
        val real = controller.adapter?.getRealCount() ?: 0
        if (real == 0) return
        // Example: with current page 10 and 3 real items, 10 - 10 % 3 = 9 is the start of that
        // run, and adding position 2 gives 11. A looping pager thus moves within its current copy
        // of the items instead of jumping back to the first copy.
        pager.currentItem = pager.currentItem - pager.currentItem % real + position
    }
}
