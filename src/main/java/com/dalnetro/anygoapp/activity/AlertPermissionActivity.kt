/*
 * Shows a permission prompt with the app's icon, display name and version, plus an optional title
 * from the intent_title extra. Its two buttons get AlertPermissionClickListener with indices 0 and
 * 1. On every resume it checks SYSTEM_ALERT_WINDOW. Once that is granted, it returns RESULT_OK and
 * closes; otherwise it sets DEFAULT_CODE, 0, which equals Activity.RESULT_CANCELED.
 */
package com.dalnetro.anygoapp.activity

import android.Manifest
import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.binding.AlertPermissionBinding
import app.callbacks.AlertPermissionClickListener
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.base.BaseActivity
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.AppUtils
import app.db.PermissionRequest

class AlertPermissionActivity : BaseActivity<AlertPermissionBinding>(){

    /**
     * Each lookup stores its id first, so the first missing view's resource name goes into the
     * thrown message. The ConstraintLayout checked last must exist but is not kept in the binding.
     */
    override fun createBinding(): AlertPermissionBinding {
        val view = layoutInflater.inflate(R.layout.activity_alert_permission, null, false)
        var id = 2131296338
        val appName = ViewBindings.findChildViewById<TextView>(view, 2131296338)
        if (appName != null) {
            id = 2131296339
            val confirm = ViewBindings.findChildViewById<ImageView>(view, 2131296339)
            if (confirm != null) {
                id = 2131296340
                val appIcon = ViewBindings.findChildViewById<ImageView>(view, 2131296340)
                if (appIcon != null) {
                    id = 2131296341
                    val appTitle = ViewBindings.findChildViewById<TextView>(view, 2131296341)
                    if (appTitle != null) {
                        id = 2131296342
                        val version = ViewBindings.findChildViewById<TextView>(view, 2131296342)
                        if (version != null) {
                            id = 2131296847
                            val restart = ViewBindings.findChildViewById<Button>(view, 2131296847)
                            if (restart != null) {
                                id = 2131296991
                                if (ViewBindings.findChildViewById<ConstraintLayout>(view, 2131296991) != null) {
                                    return AlertPermissionBinding(view as ConstraintLayout, appName, confirm, appIcon,
                                        appTitle, version, restart)
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * A null or empty extra leaves the layout's default title in place.
     */
    override fun initView(){
        // 检测从外部传递的标题
        val title = intent.getStringExtra("intent_title")
        // 外部传递标题有值替换，没有则默认
        if (!title.isNullOrEmpty())binding.tvAppTitle.text = title
    }

    override fun initData() {
        binding.btnConfirm.setOnClickListener(AlertPermissionClickListener(this, 0))
        // 加载 图标程序名称
        binding.imgApp.setImageResource(AppPrefs.appIconAltRes())
        binding.tvAppName.text = AppPrefs.appDisplayName()
        // 加载 版本信息
        val versionName: String? = AppUtils.getContext()!!.packageManager.getPackageInfo(
            AppUtils.getContext()!!.packageName, 0).versionName
        // versionName is nullable; when it is null or empty, tvVersion keeps its layout text.
        if (!versionName.isNullOrEmpty()) {
            binding.tvVersion.text = versionName
        }
        binding.btnRestart.setOnClickListener(AlertPermissionClickListener(this, 1))
    }

    /**
     * The check runs on every resume, not once, so the page finishes as soon as the permission is
     * held when the user comes back to it.
     */
    override fun onResume() {
        super.onResume()
        // 检测是否拥有系统悬浮窗权限
        if (PermissionRequest.hasPermissions(this, Manifest.permission.SYSTEM_ALERT_WINDOW)){
            // 设置回调 成功标识
            setResult(Activity.RESULT_OK)
            // 关闭此权限页面
            finish()
        }else{
            setResult(DEFAULT_CODE)
        }
    }

    companion object{
        const val DEFAULT_CODE = 0
    }

}
