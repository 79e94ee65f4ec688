/*
 * Banner indicator that is itself the FrameLayout handed to the banner, with replaceable drawable
 * resources for normal and selected states. Sizes are converted from dp once at construction and
 * truncated by toInt: at density 1.5, 5dp gives 7 px and 30dp gives 45 px.
 */
package ui.indicator

import android.content.Context
import android.util.TypedValue
import android.widget.FrameLayout
import com.dalnetro.anygoapp.R

/**
 * 自定义指示器，可设置不同的Drawable
 */
class IndicatorView(context: Context) : FrameLayout(context), BannerIndicator {
    // 未选中的指示器
    var normalIndicatorRes: Int =R.drawable.bg_banner_indicator_normal
    // 选中的指示器
    var selectedIndicatorRes: Int =R.drawable.bg_banner_indicator_selected
    // 5dp 对应的像素值
    val smallSizePx = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        5.0f,
        context.resources.displayMetrics
    ).toInt()
    // 30dp 对应的像素值
    val largeSizePx = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        30.0f,
        context.resources.displayMetrics
    ).toInt()

    /**
     * Returns this same view, so the banner gets the indicator itself rather than a wrapper.
     */
    override fun get(): FrameLayout {
        return this
    }


}
