/*
 * Shows a screen that walks the user through enabling mock location. It inflates the layout by
 * hand into a BannerItemBinding, fills a manually paged banner with seven image-and-text steps,
 * and attaches PermissionClickListener to the icon and the action button. initData reads binding,
 * which createBinding supplies. Each time the screen resumes it checks
 * AppUtils.isMockLocationEnabled and closes itself once that is true, so coming back from settings
 * with mock location on dismisses it.
 */
package com.dalnetro.anygoapp.activity

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import app.binding.BannerItemBinding
import app.callbacks.PermissionClickListener
import app.ui.BannerBinder
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.base.BaseActivity
import com.dalnetro.anygoapp.bean.MockBannerMo
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.AppUtils
import com.dalnetro.anygoapp.view.banner.GoBanner
import ui.indicator.IndicatorView
import java.util.Locale

class MockLocationPermissionActivity : BaseActivity<BannerItemBinding>() {

    companion object {
        /**
         * Passed to PermissionClickListener for the icon; the action button passes 1 instead.
         */
        const val DEFAULT_VALUE: Int = 0
    }

    override fun createBinding(): BannerItemBinding {
        // Inflated with no parent; the root must be a ConstraintLayout, or the cast in the return
        // throws ClassCastException.
        val view = layoutInflater.inflate(R.layout.activity_mock_location_permission, null, false)
        // Tracks the id of the view being looked up, for the error message
        var id = R.id.mock_banner
        // Each lookup runs only if the previous view was found, so id holds the first missing one;
        // if mock_icon is absent, the error names mock_icon.
        val banner = ViewBindings.findChildViewById<GoBanner>(view, id)
        if (banner != null) {
            id = R.id.mock_button
            val button = ViewBindings.findChildViewById<Button>(view, id)
            if (button != null) {
                id = R.id.mock_icon
                val icon = ViewBindings.findChildViewById<ImageView>(view, id)
                if (icon != null) {
                    id = R.id.mock_label
                    val label = ViewBindings.findChildViewById<TextView>(view, id)
                    if (label != null) {
                        return BannerItemBinding(view as ConstraintLayout, banner, button, icon, label)
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the int id into its full
        // resource name for the message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun initView() {
    }

    override fun initData() {
        // Replace the "AA" placeholder with the app name
        binding.tvLabel.setText(getString(R.string.mock_permission_introduction).replace("AA", AppPrefs.appDisplayName()))
        // Icon and button use the same listener class and differ only in the int passed.
        binding.ivIcon.setOnClickListener(PermissionClickListener(this, DEFAULT_VALUE))
        binding.btnAction.setOnClickListener(PermissionClickListener(this, 1))


        // Only the TW country selects the _tw screenshots; every other locale, including other
        // Chinese regions, uses the default set. Both lists pair the same seven step strings in
        // the same order.
        val isTaiwan = Locale.getDefault().country == "TW"
        val goBanner = binding.bannerView
        val data = mutableListOf<MockBannerMo>()
        if (isTaiwan) {
            data.add(MockBannerMo(R.mipmap.mock_permission_0_tw, R.string.mock_permission_step1))
            data.add(MockBannerMo(R.mipmap.mock_permission_1_tw, R.string.mock_permission_step2))
            data.add(MockBannerMo(R.mipmap.mock_permission_2_tw, R.string.mock_permission_step3))
            data.add(MockBannerMo(R.mipmap.mock_permission_3_tw, R.string.mock_permission_step4))
            data.add(MockBannerMo(R.mipmap.mock_permission_4_tw, R.string.mock_permission_step5))
            data.add(MockBannerMo(R.mipmap.mock_permission_5_tw, R.string.mock_permission_step6))
            data.add(MockBannerMo(R.mipmap.mock_permission_6_tw, R.string.mock_permission_step7))
        } else {
            data.add(MockBannerMo(R.mipmap.mock_permission_0, R.string.mock_permission_step1))
            data.add(MockBannerMo(R.mipmap.mock_permission_1, R.string.mock_permission_step2))
            data.add(MockBannerMo(R.mipmap.mock_permission_2, R.string.mock_permission_step3))
            data.add(MockBannerMo(R.mipmap.mock_permission_3, R.string.mock_permission_step4))
            data.add(MockBannerMo(R.mipmap.mock_permission_4, R.string.mock_permission_step5))
            data.add(MockBannerMo(R.mipmap.mock_permission_5, R.string.mock_permission_step6))
            data.add(MockBannerMo(R.mipmap.mock_permission_6, R.string.mock_permission_step7))
        }

        val iv = IndicatorView(this)
        iv.normalIndicatorRes = R.drawable.ic_indicator_normal
        iv.selectedIndicatorRes = R.drawable.ic_indicator_selected
        goBanner.setHiIndicator(iv)
        // With auto-play and looping off, the user pages by hand and stops at the last of the
        // seven steps.
        goBanner.setAutoPlay(false)
        goBanner.setLoop(false)
        // setBannerData and BannerBinder receive the same data list; BannerBinder also gets
        // goBanner.
        goBanner.setBannerData(data, R.layout.banner_item_simply)
        goBanner.setBindAdapter(BannerBinder(this, data, goBanner))
    }

    public override fun onResume() {
        super.onResume()

        // Runs on every resume, including the first, so a user who already has mock location
        // enabled sees the screen close at once.
        val isMockLocationEnabled = AppUtils.isMockLocationEnabled(this)
        if (isMockLocationEnabled) {
            // Mock location permission is granted, close this page
            finish()
        }
    }
}
