/*
 * Runs as a screen started for a result. initView and initData fill the header and wire the back
 * button (code 0) and the grant button (code 1). onResume makes the decision, so a screen opened
 * with both permissions already held finishes at its first resume.
 */
package com.dalnetro.anygoapp.activity

import android.Manifest
import android.app.Activity
import android.text.TextUtils
import app.binding.FilePermissionBinding
import app.callbacks.LocationPermissionClickListener
import app.db.PermissionRequest
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.base.BaseActivity
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.AppUtils

/**
 * Asks for fine and coarse location and reports the outcome to the caller through the activity
 * result: RESULT_OK once both are held, RESULT_CANCELED otherwise.
 */
class LocationPermissionActivity : BaseActivity<FilePermissionBinding>() {

    override fun createBinding(): FilePermissionBinding {
        return FilePermissionBinding.bind(layoutInflater.inflate(R.layout.activity_location_permission, null, false))
    }

    override fun initView() {
        val title = intent.getStringExtra("intent_title")
        // A missing or empty intent_title keeps the layout's own title text.
        if (!TextUtils.isEmpty(title)) {
            binding.titleText.text = title.orEmpty()
        }
    }

    override fun initData() {
        binding.backImage.setOnClickListener(LocationPermissionClickListener(this, 0))
        binding.appIcon.setImageResource(AppPrefs.appIconAltRes())
        binding.appNameText.text = AppPrefs.appDisplayName()
        val context = AppUtils.getContext()!!
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        // versionName may be null, so the version text is only set when it is non-empty.
        if (!TextUtils.isEmpty(version)) {
            binding.versionText.text = version.orEmpty()
        }
        binding.grantButton.setOnClickListener(LocationPermissionClickListener(this, 1))
    }

    /**
     * Checked on every resume, including the return from the app's settings page.
     */
    override fun onResume() {
        super.onResume()
        // Both permissions must be held; holding coarse location alone leaves the screen open.
        if (PermissionRequest.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            // This is set on every resume without both permissions, so leaving without a grant
            // returns RESULT_CANCELED.
            setResult(Activity.RESULT_CANCELED)
        }
    }
}
