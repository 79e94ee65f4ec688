package com.dalnetro.anygoapp.activity

import android.webkit.WebSettings
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.binding.WebPageBinding
import app.channel.ChannelConfig
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.base.BaseActivity
import com.dalnetro.anygoapp.view.TitleView

/**
 * Web page screen (the purchase screen starts it as its web view). Both the title view and the
 * WebView are required. It loads the "url" extra; "id" 2 (the terms link) loads the FAQ and terms
 * page.
 */
class BrowserActivity : BaseActivity<WebPageBinding>(){


    override fun createBinding(): WebPageBinding {
        val view = layoutInflater.inflate(R.layout.activity_browser, null, false)
        var id = 2131297205
        val titleView = ViewBindings.findChildViewById<TitleView>(view, 2131297205)
        if (titleView != null) {
            id = 2131297206
            val webView = ViewBindings.findChildViewById<WebView>(view, 2131297206)
            if (webView != null) {
                return WebPageBinding(view as ConstraintLayout, titleView, webView)
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun initView() {

    }

    override fun initData() {

        // ToolBar 标题
        binding.titleView.setTitle("")
        // 加载 Html
        val url = intent.getStringExtra("url") ?: if (intent.getIntExtra("id", 0) == 2) ChannelConfig.faqUrl else null
        if (!url.isNullOrEmpty()) binding.webView.loadUrl(url)
        // JavaScript and DOM storage are on, and scripts may open windows without a user gesture.
        val webSettings: WebSettings = binding.webView.getSettings()
        // 启用 JavaScript
        webSettings.setJavaScriptEnabled(true)
        // 启用 DOM 存储
        webSettings.setDomStorageEnabled(true)
        // 允许 WebView 打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)

    }


}
