/*
 * Builds an image banner: updateBannerData reuses one BannerAdapter, rebuilds the dot row inside a
 * lazily created IndicatorView, makes a fresh BannerViewPager and puts the pager and indicator
 * into banner in place of its old children. The controller listens to that pager and maps each raw
 * page position to an item index with a modulo, so the pager can start at a large position while
 * pageListener and the dots only see indexes from zero to the item count minus one.
 */
package app.banner

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.dalnetro.anygoapp.view.banner.GoBanner
import ui.indicator.BannerIndicator
import ui.indicator.IndicatorView

class BannerController : ViewPager.OnPageChangeListener {
    var context: Context? = null
    var banner: GoBanner? = null
    var viewPager: BannerViewPager? = null
    var adapter: BannerAdapter? = null

    /**
     * Needs context, banner and a non-null list, or a !! throws; i becomes the adapter's
     * layoutResId. Each call throws away the old pager and builds a new one, so changes to
     * intervalTime, scrollDuration, autoPlay and loop take effect only on the next call.
     */
    fun updateBannerData(i: Int, bannerItems: List<*>?) {
        this.items = bannerItems
        if (adapter == null) {
            val bannerAdapter = BannerAdapter()
            bannerAdapter.autoPlay = true
            bannerAdapter.loop = false
            bannerAdapter.layoutResId = -1
            bannerAdapter.context = context
            adapter = bannerAdapter
        }
        if (indicator == null) {
            indicator = IndicatorView(context!!)
        }

        // Rebuild one dot per item, the first one selected
        val indicatorView = indicator as IndicatorView
        // Dots are counted from items, while page mapping uses getRealCount; an empty list adds no
        // dot row.
        val size = items!!.size
        indicatorView.removeAllViews()
        if (size > 0) {
            val layout = LinearLayout(indicatorView.context)
            layout.orientation = LinearLayout.HORIZONTAL
            val dotParams = LinearLayout.LayoutParams(-2, -2)
            dotParams.gravity = Gravity.CENTER_VERTICAL
            // Small size pads each dot left and right, large size above and below; -2 is
            // WRAP_CONTENT.
            val marginHorizontal = indicatorView.smallSizePx
            val marginVertical = indicatorView.largeSizePx
            dotParams.setMargins(marginHorizontal, marginVertical, marginHorizontal, marginVertical)
            for (index in 0 until size) {
                val dot = ImageView(indicatorView.context)
                dot.layoutParams = dotParams
                if (index == 0) {
                    dot.setImageResource(indicatorView.selectedIndicatorRes)
                } else {
                    dot.setImageResource(indicatorView.normalIndicatorRes)
                }
                layout.addView(dot)
            }
            val layoutParams = FrameLayout.LayoutParams(-2, -2)
            layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            indicatorView.addView(layout, layoutParams)
        }

        adapter!!.layoutResId = i
        adapter!!.items = items
        adapter!!.notifyDataSetChanged()

        adapter!!.autoPlay = autoPlay
        adapter!!.loop = this.loop

        val pagerContext = context!!
        viewPager = BannerViewPager(pagerContext)
        viewPager!!.setIntervalTime(intervalTime)
        viewPager!!.addOnPageChangeListener(this)
        viewPager!!.setAutoPlay(autoPlay)
        val i2 = scrollDuration
        // Zero or negative keeps the pager's own scroll duration.
        if (i2 > 0) {
            viewPager!!.setScrollDuration(i2)
        }
        val generateLayoutParams = FrameLayout.LayoutParams(-1, -1)
        viewPager!!.setAdapter(adapter)
        // The nonzero check guards the modulo; without loop or autoPlay the pager stays at
        // position 0.
        if ((this.loop || autoPlay) && adapter!!.getRealCount() != 0) {
            // Start near the middle so the pager can scroll in both directions
            val currentItem = 1073741823 - 1073741823 % adapter!!.getRealCount()
            // Subtracting the remainder leaves a multiple of the real count, so the first page
            // shown maps to item 0: with 4 items 1073741823 % 4 is 3, giving 1073741820.
            viewPager!!.setCurrentItem(currentItem, false)
        }

        banner!!.removeAllViews()

        // The indicator is added after the pager, so it is drawn over it; both fill the banner (-1
        // is MATCH_PARENT).
        banner!!.addView(viewPager, generateLayoutParams)
        banner!!.addView((indicator as IndicatorView).get(), generateLayoutParams)
    }

    var indicator: BannerIndicator? = null
    var autoPlay: Boolean = false
    var loop: Boolean = false
    var items: List<*>? = null
    var intervalTime: Int = 0
    var scrollDuration: Int = 0
    // Receives page events with positions mapped into the item range
    var pageListener: ViewPager.OnPageChangeListener? = null

    /**
     * Scroll state is forwarded unchanged; onPageScrolled forwards nothing, so pageListener never
     * sees scroll offsets.
     */
    override fun onPageScrollStateChanged(i: Int) {
        val pageChangeListener = pageListener
        pageChangeListener?.onPageScrollStateChanged(i)
    }

    override fun onPageScrolled(i: Int, f: Float, i2: Int) {}

    /**
     * Maps the raw position to an item index, for example position 1073741825 with 3 items gives
     * 2, then tells pageListener and marks only that dot selected. Returns early with no items so
     * the modulo never divides by zero.
     */
    override fun onPageSelected(i: Int) {
        if (adapter!!.getRealCount() == 0) {
            return
        }
        val realPosition = i % adapter!!.getRealCount()

        pageListener?.onPageSelected(realPosition)

        val currentIndicator = indicator
        if (currentIndicator != null) {
            adapter!!.getRealCount()
            val indicatorView = currentIndicator as IndicatorView
            // The first child is the dot row built in updateBannerData.
            val dots = indicatorView.getChildAt(0) as ViewGroup
            val childCount = dots.childCount
            for (index in 0 until childCount) {
                val dot = dots.getChildAt(index) as ImageView
                if (index == realPosition) {
                    dot.setImageResource(indicatorView.selectedIndicatorRes)
                } else {
                    dot.setImageResource(indicatorView.normalIndicatorRes)
                }
                dot.requestLayout()
            }
        }
    }
}
