/*
 * Shows a non-cancelable, full-width, content-height dialog with two tabs from a
 * GuideDialogBinding the caller assigns before the first show. onCreate wires the close button and
 * the two tabs to TabDialogClickListener codes 0, 1 and 2. selectFirstTab and selectSecondTab
 * switch the tab selection and content visibility, then set the confirm, secondary and VIP views
 * from the license state in AppPrefs. Back is consumed and passed to AppUtils.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import app.binding.GuideDialogBinding
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.AppUtils

class TabDialog(context: Context) : Dialog(context) {

    lateinit var binding: GuideDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setCancelable(false)

        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        window!!.let { win ->
            val p = win.attributes
            p.height = WindowManager.LayoutParams.WRAP_CONTENT
            p.width = WindowManager.LayoutParams.MATCH_PARENT
            win.attributes = p
        }

        binding.closeButton.setOnClickListener(TabDialogClickListener(this, 0))

        binding.firstTab.setOnClickListener(TabDialogClickListener(this, 1))

        binding.secondTab.setOnClickListener(TabDialogClickListener(this, 2))
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppUtils.handleBackKey(context)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun selectFirstTab() {
        binding.firstTab.isSelected = true
        binding.secondTab.isSelected = false
        binding.firstTabContent.visibility = View.VISIBLE
        binding.secondTabContent.visibility = View.GONE
        
        binding.confirmButton.text = context.getString(R.string.select_location)
        
        // Only a licensed, non-trial user sees the VIP layout. INVISIBLE rather than GONE keeps
        // the space of the two buttons, so the surrounding layout does not move.
        if (AppPrefs.hasActiveLicense() && !AppPrefs.isTrial()) {
            binding.confirmButton.visibility = View.INVISIBLE
            binding.secondaryButton.visibility = View.INVISIBLE
            binding.vipLayout.visibility = View.VISIBLE
        } else {
            binding.confirmButton.visibility = View.VISIBLE
            binding.secondaryButton.visibility = View.VISIBLE
            binding.vipLayout.visibility = View.GONE
        }
    }

    fun selectSecondTab() {
        binding.firstTab.isSelected = false
        binding.secondTab.isSelected = true
        binding.firstTabContent.visibility = View.GONE
        binding.secondTabContent.visibility = View.VISIBLE
        
        // Trial status is not checked here. Without a license the confirm text keeps its previous
        // value, such as select_location after selectFirstTab.
        if (AppPrefs.hasActiveLicense()) {
            binding.confirmButton.text = context.getString(R.string.next)
            binding.vipHint.visibility = View.VISIBLE
        } else {
            binding.vipHint.visibility = View.GONE
        }
        
        // The second tab always shows both buttons and hides the VIP layout, whatever the license
        // state.
        binding.confirmButton.visibility = View.VISIBLE
        binding.secondaryButton.visibility = View.VISIBLE
        binding.vipLayout.visibility = View.GONE
    }
}
