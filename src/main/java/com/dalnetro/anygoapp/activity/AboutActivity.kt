/*
 * Shows the About screen with the app icon, display name, version, two intro texts and a control
 * that starts an update check. initView builds an UpdateViewModel and a ControllerViewModel, each
 * from its own ApiService. It wires their LiveData and the shared AppViewModel's controlSwitch to
 * UpdateCheckCallback instances told apart by index. initData then fills the views and attaches
 * the click listener. showLoading and showContent switch between the progress bar and the update
 * text.
 */
package com.dalnetro.anygoapp.activity

import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import binding.AboutBinding
import app.callbacks.ButtonClickListener
import app.callbacks.ObserverAdapter
import app.callbacks.SingletonProvider
import app.callbacks.UpdateCheckCallback
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.base.BaseActivity
import com.dalnetro.anygoapp.net.ApiService
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.AppUtils
import com.dalnetro.anygoapp.view.TitleView
import app.dialog.UpdateDialog
import app.mocklocation.HttpClients
import app.network.ControllerJsonRepository
import app.network.UpdateJsonFetcher
import app.viewmodel.AppViewModel
import app.viewmodel.ControllerViewModel
import app.viewmodel.ControllerViewModelFactory
import app.viewmodel.UpdateViewModel
import app.viewmodel.UpdateViewModelFactory

class AboutActivity : BaseActivity<AboutBinding>() {

    var updateDialog: UpdateDialog? = null

    lateinit var updateJsonViewModel: UpdateViewModel
    lateinit var controllerJsonViewModel: ControllerViewModel

    /**
     * Resolved on first access in initView and cast to AppViewModel; later reads reuse the same
     * value.
     */
    val appViewModelLazy = lazy(SingletonProvider(0))

    /**
     * Looks up each required child in turn, storing its id in id before the lookup, so the first
     * missing one leaves id pointing at it. The TitleView is checked but not passed to
     * AboutBinding.
     */
    override fun createBinding(): AboutBinding {
        val view = layoutInflater.inflate(R.layout.activity_about, null, false)
        var id = 2131296270
        val icon = ViewBindings.findChildViewById<ImageView>(view, 2131296270)
        if (icon != null) {
            id = 2131296271
            val loadingProgress = ViewBindings.findChildViewById<ProgressBar>(view, 2131296271)
            if (loadingProgress != null) {
                id = 2131296272
                if (ViewBindings.findChildViewById<TitleView>(view, 2131296272) != null) {
                    id = 2131296273
                    val title = ViewBindings.findChildViewById<TextView>(view, 2131296273)
                    if (title != null) {
                        id = 2131296274
                        val intro2 = ViewBindings.findChildViewById<TextView>(view, 2131296274)
                        if (intro2 != null) {
                            id = 2131296275
                            val intro = ViewBindings.findChildViewById<TextView>(view, 2131296275)
                            if (intro != null) {
                                id = 2131296276
                                val clickUpdate = ViewBindings.findChildViewById<TextView>(view, 2131296276)
                                if (clickUpdate != null) {
                                    id = 2131296277
                                    val version = ViewBindings.findChildViewById<TextView>(view, 2131296277)
                                    if (version != null) {
                                        return AboutBinding(view as ConstraintLayout, icon, loadingProgress, title,
                                            intro2, intro, clickUpdate, version)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required view is absent; for example, if the ProgressBar lookup
        // failed, the message carries that view's resource name.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initView(){
        // 检测更新
        val updateApiService = HttpClients.updateService.value as ApiService
        val updateJsonFetcher = UpdateJsonFetcher(updateApiService)

        // A ViewModelProvider scoped to this activity returns the stored UpdateViewModel after a
        // configuration change, so the factory builds one only when none exists yet.
        updateJsonViewModel = ViewModelProvider(this, UpdateViewModelFactory(updateJsonFetcher)).get(UpdateViewModel::class.java)

        // Each observer follows this activity's lifecycle and wraps an UpdateCheckCallback with
        // its own index, 0 to 2 here and 3 to 6 below, so the index tells which LiveData fired.
        updateJsonViewModel.loadingView.observe(this, ObserverAdapter(0, UpdateCheckCallback(this, 0)))
        updateJsonViewModel.updateInfoView.observe(this, ObserverAdapter(0, UpdateCheckCallback(this, 1)))
        updateJsonViewModel.errorView.observe(this, ObserverAdapter(0, UpdateCheckCallback(this, 2)))

        val controllerService = HttpClients.configService.value as ApiService
        // 初始化 Repository
        val controllerRepo = ControllerJsonRepository(controllerService)
        // 创建 ViewModel，并传入 Repository
        controllerJsonViewModel = ViewModelProvider(
            this,
            ControllerViewModelFactory(controllerRepo)
        ).get(ControllerViewModel::class.java)
        (appViewModelLazy.value as AppViewModel).controlSwitch.observe(this, ObserverAdapter(0, UpdateCheckCallback(this, 3)))
        controllerJsonViewModel.loading.observe(this, ObserverAdapter(0, UpdateCheckCallback(this, 4)))
        controllerJsonViewModel.result.observe(this, ObserverAdapter(0, UpdateCheckCallback(this, 5)))
        controllerJsonViewModel.error.observe(this, ObserverAdapter(0, UpdateCheckCallback(this, 6)))
    }

    /**
     * tvIntro is rewritten from its current text, with XXXX replaced by the display name; "XXXX
     * locates you" with name "Demo" becomes "Demo locates you". A second run finds no placeholder
     * and changes nothing.
     */
    override fun initData() {
        // 加载 资源
        binding.title.setText(AppPrefs.appDisplayName())
        binding.icon.setImageResource(AppPrefs.appIconAltRes())
        // 加载 版本信息
        val versionName = AppUtils.getContext()!!.packageManager.getPackageInfo(
            AppUtils.getContext()!!.packageName, 0).versionName
        // versionName is nullable; when it is null or empty, tvVer keeps its layout text.
        if (!versionName.isNullOrEmpty()) {
            binding.tvVer.text = "${getString(R.string.ver)} $versionName"
        }
        // 显示产品名称
        binding.tvIntro.setText(
            binding.tvIntro.text.toString().replace("XXXX", AppPrefs.appDisplayName())
        )
        // 加载 说明文字
        binding.tvIntro2.setText(AppPrefs.getDescription())
        // 设置 检测更新 按钮点击事件
        binding.checkUpdateText.setOnClickListener(ButtonClickListener(this, 0))
    }

    // 显示 检测更新 View
    fun showContent(){
        // The progress bar goes GONE and the update text becomes VISIBLE again.
        binding.loadingProgress.isVisible = false
        binding.checkUpdateText.isInvisible = false
    }
    // 隐藏 检测更新 View
    fun showLoading(){
        // isInvisible keeps the update text's space in the layout, so nearby views do not shift
        // while the progress bar shows.
        binding.loadingProgress.isVisible = true
        binding.checkUpdateText.isInvisible = true
    }

    companion object{
        const val INITIAL_STATE = 0
    }
}
