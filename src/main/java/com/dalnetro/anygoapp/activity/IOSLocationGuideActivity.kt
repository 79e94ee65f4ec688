/*
 * Shows a six-step guide for resetting an iPhone's location and privacy settings, split across two
 * looping banners of three steps each. The confirm button closes the screen. When the activity is
 * destroyed with the checkbox ticked, it saves the current date in preferences under a fixed key.
 */
package com.dalnetro.anygoapp.activity

import app.callbacks.IosGuideBannerBinder
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.base.BaseActivity
import com.dalnetro.anygoapp.bean.ble.GuideBannerMo
import com.dalnetro.anygoapp.utils.AppPrefs
import app.binding.BannerScreenBinding
import ui.indicator.IndicatorView
import java.util.ArrayList
import java.util.Calendar

class IOSLocationGuideActivity : BaseActivity<BannerScreenBinding>() {

    companion object {
        const val ZERO = 0
    }

    override fun createBinding(): BannerScreenBinding {
        return BannerScreenBinding.inflate(this.layoutInflater)
    }

    override fun initView() {

    }

    /**
     * Both banners share the indicator drawables, timing values and item layout; only their step
     * lists and the binder's second argument (1 for the first banner, 0 for the second) differ.
     */
    override fun initData() {
        binding.coverBanner.apply {
            val mTipsList = ArrayList<GuideBannerMo>()
            val step1 = GuideBannerMo(R.mipmap.ios_loca_step_1, "1. In \"Settings\" > \"Privacy & Security\", find \"Location Services\"")
            val step2 = GuideBannerMo(R.mipmap.ios_loca_step_2, "2. Close the service, wait 10 seconds and then open it again")
            val step3 = GuideBannerMo(R.mipmap.ios_loca_step_3, "3. Turn off WiFi and cellular data, wait 10 seconds and then turn them back on")
            mTipsList.add(step1)
            mTipsList.add(step2)
            mTipsList.add(step3)
            // Each banner gets its own IndicatorView instance, so the two banners track their
            // selected step separately.
            val indicator = IndicatorView(this@IOSLocationGuideActivity).apply {
                normalIndicatorRes = R.drawable.indicator_grey
                selectedIndicatorRes = R.drawable.indicator_green
            }
            setHiIndicator(indicator)
            setAutoPlay(false)
            setLoop(true)
            setScrollDuration(1000)
            setIntervalTime(5000)
            setBannerData(mTipsList, R.layout.unify_item_guide_banner)
            setBindAdapter(IosGuideBannerBinder(this@IOSLocationGuideActivity, 1))
        }
        binding.promoBanner.apply {
            val mTipsList = ArrayList<GuideBannerMo>()
            val step4 = GuideBannerMo(R.mipmap.ios_loca_step_4, "4. Open \"Settings\" > \"General\" > \"Transfer or Restore iPhone\"")
            val step5 = GuideBannerMo(R.mipmap.ios_loca_step_5, "5. Click \"Restore\"")
            val step6 = GuideBannerMo(R.mipmap.ios_loca_step_6, "6. Complete the \"Reset Location & Privacy\" operation")
            mTipsList.add(step4)
            mTipsList.add(step5)
            mTipsList.add(step6)
            val indicator = IndicatorView(this@IOSLocationGuideActivity).apply {
                normalIndicatorRes = R.drawable.indicator_grey
                selectedIndicatorRes = R.drawable.indicator_green
            }
            setHiIndicator(indicator)
            setAutoPlay(false)
            setLoop(true)
            setScrollDuration(1000)
            setIntervalTime(5000)
            setBannerData(mTipsList, R.layout.unify_item_guide_banner)
            setBindAdapter(IosGuideBannerBinder(this@IOSLocationGuideActivity, 0))
        }
        // Finishing leads to onDestroy, which is where the checkbox state is read and saved.
        binding.btnConfirm.setOnClickListener {
            finish()
        }
    }

    /**
     * The date is written only when the box is ticked, so an unticked box leaves any earlier saved
     * date untouched. Calendar.MONTH is zero-based, hence the + 1: month index 2 with day 5 is
     * stored as yyyy-03-05.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 勾选后记录当前日期（年-月-日）
        val isChecked = binding.cbAgree.isChecked
        if (isChecked) {
            val calendar = Calendar.getInstance()
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH) + 1
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            val date = String.format("%04d-%02d-%02d", year, month, day,)
            AppPrefs.putString("key_ble_location_remind_me_later", date)
        }
    }

}
