/*
 * Implementations supply only the FrameLayout; where it sits over the pages is decided by the
 * banner.
 */
package ui.indicator

import android.widget.FrameLayout

/** The dot row a banner shows over its pages; get() is the view the banner adds on top. */
interface BannerIndicator {
    fun get(): FrameLayout
}
