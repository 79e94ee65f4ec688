/*
 * Shows a screen that asks for all-files storage access (MANAGE_EXTERNAL_STORAGE), filling in the
 * app's icon, display name and installed version, and closes itself once that access is held.
 * createBinding inflates the layout and looks up each required child in a fixed order, failing on
 * the first one missing; initView and initData then fill the views and attach click handlers to
 * the back image and the grant button. onResume rechecks the permission on every resume, so the
 * screen finishes with RESULT_OK as soon as access is present and otherwise leaves RESULT_CANCELED
 * as its result.
 */
package com.dalnetro.anygoapp.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.binding.FilePermissionBinding
import app.callbacks.FilePermissionClickListener
import app.db.PermissionRequest
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.base.BaseActivity
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.AppUtils

class FilePermissionActivity : BaseActivity<FilePermissionBinding>() {

    companion object {
        const val INITIAL_VALUE = 0
    }

    override fun createBinding(): FilePermissionBinding {
        val view = layoutInflater.inflate(R.layout.activity_file_permission, null, false)
        // id of the view currently being looked up, reported if it is missing
        var id = 2131296679
        val appNameText = ViewBindings.findChildViewById<TextView>(view, 2131296679)
        if (appNameText != null) {
            id = 2131296680
            val backImage = ViewBindings.findChildViewById<ImageView>(view, 2131296680)
            if (backImage != null) {
                id = 2131296681
                val appIcon = ViewBindings.findChildViewById<ImageView>(view, 2131296681)
                if (appIcon != null) {
                    id = 2131296682
                    val titleText = ViewBindings.findChildViewById<TextView>(view, 2131296682)
                    if (titleText != null) {
                        id = 2131296683
                        val versionText = ViewBindings.findChildViewById<TextView>(view, 2131296683)
                        if (versionText != null) {
                            id = 2131296847
                            val grantButton = ViewBindings.findChildViewById<Button>(view, 2131296847)
                            if (grantButton != null) {
                                id = 2131296991
                                // This last lookup only confirms that the ConstraintLayout exists;
                                // it is not handed to the binding.
                                if (ViewBindings.findChildViewById<ConstraintLayout>(view, 2131296991) != null) {
                                    return FilePermissionBinding(
                                        view as ConstraintLayout, appNameText, backImage, appIcon,
                                        titleText, versionText, grantButton
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returned null; id then holds the first missing view's id, so the
        // message names that resource rather than a later one.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initView() {
        val extraTitle = intent.getStringExtra("intent_title")
        // TextUtils.isEmpty is true for both null and an empty string, so the layout's own title
        // stays unless the intent supplies a non-empty one.
        if (!TextUtils.isEmpty(extraTitle)){
            binding.titleText.text = extraTitle.orEmpty()
        }
    }

    override fun initData() {
        // The back image and the grant button use one listener class, told apart by the second
        // argument: 0 here, 1 at the grant button.
        binding.backImage.setOnClickListener(FilePermissionClickListener(this, 0))
        binding.appIcon.setImageResource(AppPrefs.appIconAltRes())
        binding.appNameText.text = AppPrefs.appDisplayName()
        val context: Context? = AppUtils.getContext()
        // The !! throws NullPointerException if AppUtils.getContext() returns null; the same holds
        // for the second call below.
        val packageManager: PackageManager = context!!.packageManager
        val packageContext: Context? = AppUtils.getContext()
        val version = packageManager.getPackageInfo(packageContext!!.packageName, 0).versionName
        // versionName may be null or empty, in which case the version view keeps its layout text.
        if (!TextUtils.isEmpty(version)){
            binding.versionText.text = version.orEmpty()
        }
        binding.grantButton.setOnClickListener(FilePermissionClickListener(this, 1))
    }

    override fun onResume() {
        super.onResume()
        // The result is set before finish so the caller receives RESULT_OK; while access is
        // missing, each resume resets it to RESULT_CANCELED, which is what the caller gets if the
        // activity ends without access.
        if (PermissionRequest.hasPermissions(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)){
            setResult(RESULT_OK)
            finish()
        } else {
            setResult(Activity.RESULT_CANCELED)
        }
    }
}
