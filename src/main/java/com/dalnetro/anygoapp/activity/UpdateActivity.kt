/*
 * initView builds the update view model from the update ApiService and subscribes to its answer
 * and its error. initData fills the header, hides the result section and only then starts the
 * request. checkUpdate handles a successful answer: it swaps the checking section for the result
 * section, then compares version codes.
 */
package com.dalnetro.anygoapp.activity

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.binding.CardBinding
import app.callbacks.ButtonClickListener
import app.callbacks.ScreenRunnable
import app.dialog.AppDialog
import app.dialog.UpdateDialog
import app.log.LogHelper
import app.mocklocation.HttpClients
import app.network.UpdateJsonFetcher
import app.viewmodel.UpdateViewModel
import app.viewmodel.UpdateViewModelFactory
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.base.BaseActivity
import com.dalnetro.anygoapp.net.ApiService
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.AppUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * Update screen opened from Settings: checks the update JSON as soon as it opens. A newer version
 * code opens UpdateDialog, the same version shows the "latest" message, and a failed request shows
 * the error dialog whose button closes the screen. The download button opens the channel's download
 * page.
 */
class UpdateActivity : BaseActivity<CardBinding>() {

    /**
     * Built in initView with kind 9; because it is lateinit, reading it before initView throws.
     */
    lateinit var mRegisterDialog: AppDialog

    lateinit var updateJsonViewModel: UpdateViewModel

    /**
     * Kept after the first newer-version answer, so a later answer shows the same dialog instead
     * of building a second one.
     */
    var updateDialog: UpdateDialog? = null

    override fun createBinding(): CardBinding {
        val view = layoutInflater.inflate(R.layout.activity_update, null, false)
        // The views go in by position, and each lookup is asserted non-null, so a layout lacking
        // one of these ids fails right here.
        return CardBinding(
            view as ConstraintLayout,
            view.findViewById<Button>(R.id.update_screen_download)!!,
            view.findViewById<ImageView>(R.id.update_screen_icon)!!,
            view.findViewById<ConstraintLayout>(R.id.update_screen_checking)!!,
            view.findViewById<ConstraintLayout>(R.id.update_screen_result)!!,
            view.findViewById<TextView>(R.id.update_screen_name)!!,
            view.findViewById<TextView>(R.id.update_screen_version)!!,
            view.findViewById<TextView>(R.id.update_screen_status)!!,
            view.findViewById<TextView>(R.id.update_screen_hint)!!
        )
    }

    override fun initView() {
        mRegisterDialog = AppDialog(this, 9)
        val updateJsonFetcher = UpdateJsonFetcher(HttpClients.updateService.value as ApiService)
        updateJsonViewModel = ViewModelProvider(this, UpdateViewModelFactory(updateJsonFetcher)).get(UpdateViewModel::class.java)
        // Both observers are bound to this activity's lifecycle, so answers that arrive after it
        // is destroyed are not delivered.
        updateJsonViewModel.updateInfoView.observe(this, Observer { checkUpdate(it) })
        updateJsonViewModel.errorView.observe(this, Observer {
            AppUtils.logInfo(this, "request update json errorMessage: $it")
            ScreenRunnable(this, 2).run()
        })
    }

    override fun initData() {
        binding.ivIcon.setImageResource(AppPrefs.appIconAltRes())
        binding.tvTitle.text = AppPrefs.appDisplayName()
        val versionName = packageManager.getPackageInfo(packageName, 0).versionName
        binding.tvSubtitle.text = "${getString(R.string.ver)} $versionName"
        binding.btnAction.setOnClickListener(ButtonClickListener(this, 3))
        // The result section stays hidden until checkUpdate swaps it in for the checking section.
        binding.bottomSection.visibility = View.GONE
        // The request starts last, after the header is filled and the observers exist;
        // updateJsonViewModel is lateinit, so initView must already have run.
        updateJsonViewModel.checkUpdate()
    }

    /**
     * Offers the update when the JSON's version code for this brand is greater than the installed
     * one; otherwise shows the "latest" message. The download button is shown either way.
     */
    fun checkUpdate(json: String) {
        binding.topSection.visibility = View.GONE
        binding.bottomSection.visibility = View.VISIBLE
        try {
            // For example, installed version 41 with JSON version 42 opens the dialog, while JSON
            // version 41 or 40 shows the latest-version toast.
            val versionCode = packageManager.getPackageInfo(packageName, 0).versionCode
            // A missing brand object or key throws JSONException, which lands in the catch below.
            val info = JSONObject(json).getJSONObject("AnyGo")
            if (versionCode < info.getInt("versionCode")) {
                // Both action lambdas passed here are empty.
                val dialog = updateDialog ?: UpdateDialog(
                    this, info.getString("versionName"), info.getString("releaseNote"), {}, {}
                ).also { updateDialog = it }
                dialog.show()
                return
            }
            AppUtils.showToast(this, getString(R.string.already_latest_version))
        } catch (e: JSONException) {
            // A parse failure ends the same way as an up-to-date answer, and the parser's message
            // is also logged.
            AppUtils.showToast(this, getString(R.string.already_latest_version))
            LogHelper.log(e.message!!)
        }
    }
}
