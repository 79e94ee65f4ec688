/*
 * A WebView that always passes VISIBLE to its base class on a window visibility change, whatever
 * state it was given, and logs the real state it received.
 */
package com.dalnetro.anygoapp.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.webkit.WebView

class CustomWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : WebView(context, attrs) {

    override fun onWindowVisibilityChanged(visibility: Int) {
        // Always report the window as visible to the WebView
        super.onWindowVisibilityChanged(View.VISIBLE)

        // Only the log shows the real visibility; any value other than the three View constants is
        // logged as Unknown.
        val visibilityStatus = when (visibility) {
            View.VISIBLE -> "Visible"
            View.INVISIBLE -> "Invisible"
            View.GONE -> "Gone"
            else -> "Unknown"
        }
        Log.i("CustomWebView", "onWindowVisibilityChanged visibility=$visibilityStatus")
    }

}
