/*
 * Click handler that either hands off to the dialog's own guide-banner setup or refills the
 * dialog's banner with a fixed three-page set of tips. The mode given at construction picks the
 * path on every click: 0 delegates, and any other value takes the rebuild path. The rebuild path
 * configures the indicator, playback, data and adapter, then switches the title and scroll
 * containers.
 */
package app.dialog

import android.view.View
import app.binding.BannerScreenBinding
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.bean.ble.GuideBannerMo
import ui.indicator.IndicatorView

/**
 * Keeps the dialog and mode. The mode is checked on each click, so one listener always takes the
 * same path.
 */
class IndicatorClickListener(val guideScreenDialog: AppDialog, val mode: Int) : View.OnClickListener{
    override fun onClick(v: View?) {
        when(mode){
            0 -> guideScreenDialog.setupGuideBanner()
            else -> {
                guideScreenDialog.apply {
                    // The cast throws ClassCastException if the dialog's binding is not a
                    // BannerScreenBinding, so this path only works on the banner-screen dialog.
                    val screenBinding = binding as BannerScreenBinding
                    val bottomBanner = screenBinding.splashBanner
                    val moList: MutableList<GuideBannerMo> = ArrayList()
                    moList.add(GuideBannerMo(R.drawable.first_tips, context.getString(R.string.new_developer_guide_title_4)))
                    moList.add(GuideBannerMo(R.drawable.second_tips, context.getString(R.string.new_developer_guide_title_5)))
                    moList.add(GuideBannerMo(R.drawable.third_tips, context.getString(R.string.new_developer_guide_title_6)))

                    // The receiver inside apply is
                    // still the dialog, so context and this refer to it.
                    val indicator = IndicatorView(context)
                    // These assignments replace IndicatorView's default normal and selected
                    // drawables before the indicator is handed to the banner.
                    indicator.normalIndicatorRes = R.drawable.banner_normal_indicator
                    indicator.selectedIndicatorRes = R.drawable.banner_selected_indicator
                    bottomBanner.setHiIndicator(indicator)
                    // Auto-play is off, so the interval value is stored but pages change only when
                    // the user moves them.
                    bottomBanner.setAutoPlay(false)
                    bottomBanner.setLoop(true)
                    bottomBanner.setScrollDuration(1000)
                    bottomBanner.setIntervalTime(5000)
                    bottomBanner.setBannerData(moList, R.layout.layout_banner)
                    // The adapter is built with this dialog and mode 1; the three GuideBannerMo
                    // entries set on the line above are the pages it binds.
                    bottomBanner.setBindAdapter(GuideBannerBinder(this, 1))
                    // The subtitle is selected instead of the title, and the bottom scroll
                    // container is shown while the top one is set to GONE, so it takes no space.
                    screenBinding.tvTitle.isSelected = false
                    screenBinding.tvSubtitle.isSelected = true
                    screenBinding.scrollTop.visibility = View.GONE
                    screenBinding.scrollBottom.visibility = View.VISIBLE

                }
            }
        }
    }
}
