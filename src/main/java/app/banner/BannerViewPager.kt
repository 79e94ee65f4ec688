/*
 * Posts nextPage on a main-thread handler to advance the page and ties that schedule to the
 * window: it starts on attach and stops on detach. setIntervalTime must be called before
 * setAutoPlay(true), because with a zero interval nothing is posted.
 */
package app.banner

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.animation.Interpolator
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager

/** The pager inside a banner: turns to the next page every intervalTime ms while auto play is on. */
class BannerViewPager(context: Context) : ViewPager(context) {
    private var intervalTime = 0
    private var autoPlay = false
    private val handler = Handler(Looper.getMainLooper())
    private val nextPage = object : Runnable {
        override fun run() {
            // The runnable reposts itself on every run, even with one page or none, until
            // setAutoPlay or detach removes it.
            val count = adapter?.count ?: 0
            if (count > 1) {
                // Example: with three pages, page 2 goes to (2 + 1) % 3 = 0. With the looping
                // count Int.MAX_VALUE, currentItem + 1 cannot overflow, because currentItem is
                // always below the count.
                currentItem = (currentItem + 1) % count
            }
            handler.postDelayed(this, intervalTime.toLong())
        }
    }

    fun setIntervalTime(intervalTime: Int) {
        this.intervalTime = intervalTime
    }

    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
        // Removing first keeps at most one nextPage pending, however often this is called.
        handler.removeCallbacks(nextPage)
        if (autoPlay && isAttachedToWindow && intervalTime > 0) {
            handler.postDelayed(nextPage, intervalTime.toLong())
        }
    }

    /** Page turns take duration ms, through the pager's own scroller field. */
    fun setScrollDuration(duration: Int) {
        try {
            val field = ViewPager::class.java.getDeclaredField("mScroller")
            field.isAccessible = true
            val interpolatorField = ViewPager::class.java.getDeclaredField("sInterpolator")
            interpolatorField.isAccessible = true
            val interpolator = interpolatorField.get(null) as Interpolator
            // The overriding startScroll ignores the duration each call asks for and always uses
            // the one given here.
            field.set(this, object : Scroller(context, interpolator) {
                override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, ignored: Int) {
                    super.startScroll(startX, startY, dx, dy, duration)
                }
            })
        } catch (e: ReflectiveOperationException) {
            // The default scroll speed stays.
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setAutoPlay(autoPlay)
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacks(nextPage)
        super.onDetachedFromWindow()
    }
}
