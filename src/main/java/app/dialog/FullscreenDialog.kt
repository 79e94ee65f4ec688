/*
 * Shows a full-screen, non-cancelable dialog whose content comes from a DialogLayoutBinding the
 * caller assigns before the dialog is first shown. onCreate installs that layout, makes the window
 * background transparent and stretches the window to match its parent in both directions. It then
 * wires the action button to ButtonClickListener. The back key is consumed and routed to AppUtils.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import app.binding.DialogLayoutBinding
import app.callbacks.ButtonClickListener
import com.dalnetro.anygoapp.utils.AppUtils

class FullscreenDialog(context: Context) : Dialog(context) {

    /**
     * Must be assigned before show(), because onCreate reads it and an unassigned lateinit
     * property throws UninitializedPropertyAccessException.
     */
    lateinit var binding: DialogLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setCancelable(false)

        // With a transparent window background, only the layout's own drawing is visible instead
        // of the default dialog frame.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        window!!.let { win ->
            val p = win.attributes
            p.height = WindowManager.LayoutParams.MATCH_PARENT
            p.width = WindowManager.LayoutParams.MATCH_PARENT
            win.attributes = p
        }

        // Code 12 selects this dialog's action in ButtonClickListener.
        binding.actionButton.setOnClickListener(ButtonClickListener(this, 12))
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppUtils.handleBackKey(context)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
