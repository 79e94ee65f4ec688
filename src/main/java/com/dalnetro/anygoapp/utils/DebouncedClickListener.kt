/*
 * Wraps a click action so that taps within one second of the last accepted tap are dropped. It
 * times taps with elapsed realtime, which wall-clock changes do not affect.
 */
package com.dalnetro.anygoapp.utils

import android.os.SystemClock
import android.view.View

/**
 * 防抖点击监听器
 */
class DebouncedClickListener(private val onClick: () -> Unit) : View.OnClickListener {
    private var lastClickTime = 0L

    override fun onClick(v: View) {
        val currentTime = SystemClock.elapsedRealtime()

        if (currentTime - lastClickTime > 1000) { // 1秒内只响应第一次点击
            onClick.invoke()
            // Only accepted clicks move the window. Taps at t, t+800 and t+1200 ms run, drop and
            // run.
            lastClickTime = currentTime
        }
    }
}
