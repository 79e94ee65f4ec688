/*
 * Bridges a WebView page and native code: outgoing objects become JSON and are passed to the
 * page's AndroidToJs function, while page calls to jsToAndroid are queued as Messages on a
 * MessageHandler wrapping the given MainHandler.
 */
package R

import android.os.Message
import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.callbacks.MainHandler
import com.google.gson.Gson
import app.log.LogHelper

class WebBridge constructor(mHandler: MainHandler) {
    val handler = MessageHandler(mHandler)
    val gson = Gson()

    fun sendToWeb(webView: WebView, msg: Any) {
        val messageJson = gson.toJson(msg)
        LogHelper.log("androidToJs: $messageJson")
        // The JSON is inlined as the call's argument, so an object becomes an object literal.
        webView.loadUrl("javascript:window.AndroidToJs($messageJson)")
    }

    // Called from page JavaScript; forwards the payload to the handler
    @JavascriptInterface
    fun jsToAndroid(obj: String?) {
        // obj may be null and is passed on unchanged.
        val msg = Message.obtain()
        msg.obj = obj
        handler.sendMessage(msg)
    }
}
