/*
 * Shows a cancelable, full-width, content-height dialog built from the dialog_ios_mode layout. The
 * other dialogs use lateinit bindings, but this PermissionRequest binding is created in init, so
 * its views exist from construction. A caller may therefore attach its own store-button listener
 * before the first show. onCreate sets the content and window size, wires the store and config
 * views to IosModeClickListener codes 0 and 1, and prefixes the helper text with an icon. Each
 * show() logs an analytics event.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings
import app.db.PermissionRequest
import android.text.style.ImageSpan
import app.util.Helpers
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.utils.AnalyticsUtils
import com.dalnetro.anygoapp.utils.AppUtils

class IosModeDialog(context: Context) : Dialog(context) {

    /**
     * Holds the root LinearLayout plus the button, helper and config views that init finds.
     */
    val binding: PermissionRequest

    init {
        val inflate = LayoutInflater.from(context).inflate(R.layout.dialog_ios_mode, null, false)
        binding = run {
            // Bind the required views; the id of the first missing one is reported
            var id = 2131296559
            val button = ViewBindings.findChildViewById<Button>(inflate, id)
            if (button != null) {
                id = 2131296560
                // This view is only checked for presence and is not stored in the binding.
                if (ViewBindings.findChildViewById<TextView>(inflate, id) != null) {
                    id = 2131296561
                    val helperView = ViewBindings.findChildViewById<TextView>(inflate, id)
                    if (helperView != null) {
                        id = 2131296562
                        if (ViewBindings.findChildViewById<TextView>(inflate, id) != null) {
                            id = 2131296563
                            val configView = ViewBindings.findChildViewById<TextView>(inflate, id)
                            if (configView != null) {
                                return@run PermissionRequest(inflate as LinearLayout, button, helperView, configView, 4)
                            }
                        }
                    }
                }
            }
            // Reached only when a lookup failed. The NullPointerException names the missing view,
            // so the constructor itself throws.
            val resourceName = inflate.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.target as LinearLayout)
        setCancelable(true)

        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        window!!.let { win ->
            val p = win.attributes
            p.height = WindowManager.LayoutParams.WRAP_CONTENT
            p.width = WindowManager.LayoutParams.MATCH_PARENT
            win.attributes = p
        }

        // A listener the caller attached before the first show is kept, and code 0 is used only as
        // the default.
        if (!(binding.store as Button).hasOnClickListeners()) {
            (binding.store as Button).setOnClickListener(IosModeClickListener(this, 0))
        }

        (binding.config as TextView).setOnClickListener(IosModeClickListener(this, 1))

        val concat = Helpers.concat("  ", context.getString(R.string.auto_run_device_settings))
        val spannableString = SpannableString(concat)
        // The cast requires ic_cue to resolve to a BitmapDrawable; any other drawable type throws
        // ClassCastException.
        val drawable = ContextCompat.getDrawable(context, R.drawable.ic_cue) as BitmapDrawable
        // The span covers index 0 to 1 only, so the first character of the combined string is
        // drawn as the ic_cue bitmap and the rest stays text.
        spannableString.setSpan(ImageSpan(context, drawable.bitmap), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        (binding.helper as TextView).text = spannableString
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true keeps back from cancelling, even though the
        // dialog is cancelable.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppUtils.handleBackKey(context)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun show() {
        super.show()
        // This is logged after super.show() on every show, not only the first.
        AnalyticsUtils.logEvent("iOSMode", "iOSMode_Wios", "")
    }
}
