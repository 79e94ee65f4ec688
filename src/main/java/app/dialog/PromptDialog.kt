/*
 * Shows a non-cancelable confirmation dialog with a title message, a confirm button, and a close
 * icon and a second button that both only dismiss. The view binding is built eagerly in the
 * constructor, so setMessage and setOnSureListener can be called right after construction and
 * before show. onCreate then attaches the root and wires the dismiss-only buttons. The back key is
 * consumed and handed to AppUtils.handleBackKey instead of closing the dialog.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.viewbinding.ViewBindings
import app.binding.ButtonBarBinding
import com.dalnetro.anygoapp.utils.AppUtils

class PromptDialog(context: Context) : Dialog(context) {

    val binding: ButtonBarBinding

    init {
        val view = LayoutInflater.from(context).inflate(2131492929, null, false)
        // Binds the required child views; a missing one fails with its resource name
        binding = run {
            // id is reassigned before each lookup, so when a view is missing the exception names
            // the first one not found. For example, a missing button after the icon leaves id at
            // 2131296485.
            var id = 2131296484
            val icon = ViewBindings.findChildViewById<ImageView>(view, id)
            if (icon != null) {
                id = 2131296485
                val secondaryButton = ViewBindings.findChildViewById<Button>(view, id)
                if (secondaryButton != null) {
                    id = 2131296486
                    // This view is only checked for presence; it is not passed into the binding.
                    if (ViewBindings.findChildViewById<ImageView>(view, id) != null) {
                        id = 2131296487
                        val primaryButton = ViewBindings.findChildViewById<Button>(view, id)
                        if (primaryButton != null) {
                            id = 2131296488
                            val label = ViewBindings.findChildViewById<TextView>(view, id)
                            if (label != null) {
                                return@run ButtonBarBinding(
                                    view as LinearLayout,
                                    icon,
                                    secondaryButton,
                                    primaryButton,
                                    label
                                )
                            }
                        }
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }
    }

    /**
     * The dialog is dismissed before block runs, and a second call replaces the earlier listener.
     */
    fun setOnSureListener(block: () -> Unit) {
        binding.btnStartRecord.setOnClickListener {
            dismiss()
            block.invoke()
        }
    }

    fun setMessage(msg: String, sureText: String) {
        binding.tvTitle.text = msg
        // An empty msg hides the title view, and an empty sureText leaves the button's current
        // text in place.
        binding.tvTitle.isGone = msg.isEmpty()
        if (sureText.isNotEmpty()) {
            binding.btnStartRecord.text = sureText
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setCancelable(false)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.attributes.apply {
            height = WindowManager.LayoutParams.WRAP_CONTENT
            width = WindowManager.LayoutParams.MATCH_PARENT
            window!!.attributes = this
        }
        binding.ivClose.setOnClickListener { dismiss() }
        binding.btnStopRecord.setOnClickListener { dismiss() }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppUtils.handleBackKey(context)
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }
}
