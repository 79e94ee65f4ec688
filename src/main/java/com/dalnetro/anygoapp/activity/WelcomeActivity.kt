/*
 * Shows a bare layout, then hands control to a MainHandler built on the main looper. initData
 * posts message 1 with a one-second delay. onDestroy clears every queued message, so a screen
 * closed within that second never jumps.
 */
package com.dalnetro.anygoapp.activity

import androidx.viewbinding.ViewBinding
import app.callbacks.MainHandler
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.base.BaseActivity

/**
 * The launcher: a plain splash that hands over to the main screen through the main handler's
 * welcome role after a short pause.
 */
class WelcomeActivity : BaseActivity<ViewBinding>() {

    /** The handler message that opens the main screen. */
    val jumpMessageWhat = 1
    lateinit var mHandler: MainHandler

    override fun createBinding(): ViewBinding {
        val view = layoutInflater.inflate(R.layout.activity_welcome, null, false)
        // ViewBinding has a single method, so the lambda just returns the inflated root; there are
        // no typed views to bind.
        return ViewBinding { view }
    }

    override fun initView() {
    }

    override fun initData() {
        mHandler = MainHandler(this, mainLooper)
        mHandler.sendEmptyMessageDelayed(jumpMessageWhat, 1000L)
    }

    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
    }
}
