/*
 * Non-cancelable message dialog whose child views are found by hand in an inflated layout and held
 * in a GameInfoDialog binding. The constructor resolves seven required children in a fixed order
 * and fails fast if any is absent. Callers fill the title, body and button text through setTexts
 * and attach callbacks through the setter methods. onCreate installs the root view, window sizing
 * and two fixed click handlers, and the back key is routed away from the default dismiss.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import app.binding.GameInfoDialog
import app.ui.history.DialogActionClickListener
import com.dalnetro.anygoapp.utils.AppUtils

@Suppress("OVERRIDE_DEPRECATION")
class MessageDialog(context: Context) : Dialog(context) {
    @JvmField
    var checkListener: (()->Unit)?=null
    val binding: GameInfoDialog

    init {
        val view = LayoutInflater.from(context).inflate(2131492940, null, false)
        // 依次查找布局中必需的控件，缺少时抛出异常
        var id = 2131296580
        // id is updated before each lookup, so when run returns null it still holds the ID of the
        // missing child, and the exception below turns it into a resource name.
        val created = run {
            val confirmBtn = ViewBindings.findChildViewById<Button>(view, id) ?: return@run null
            id = 2131296581
            val secondBtn = ViewBindings.findChildViewById<Button>(view, id) ?: return@run null
            id = 2131296582
            val image = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run null
            id = 2131296583
            val box = ViewBindings.findChildViewById<CheckBox>(view, id) ?: return@run null
            id = 2131296584
            // This child is looked up only to require that it exists; it is not passed to the
            // binding.
            ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run null
            id = 2131296585
            val messageContent = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run null
            id = 2131296586
            val messageTitle = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run null
            // The root is cast to LinearLayout, so the layout's top element must be one, or this
            // throws ClassCastException.
            GameInfoDialog(view as LinearLayout, confirmBtn, secondBtn, image, box, messageContent, messageTitle)
        }
        binding = created
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }


    /**
     * Makes the check box visible and stores the callback. A later call replaces the stored
     * callback.
     */
    fun setCheckListener(listener :()->Unit){
        (binding.dialogOrView as CheckBox).visibility= View.VISIBLE
        checkListener=listener
    }
    /**
     * Wraps the callback in a DialogActionClickListener with code 15 and this dialog; this
     * replaces any earlier click listener on that button.
     */
    fun setConfirmListener(onClick: () -> Unit) {
        (binding.loadingOrView as Button).setOnClickListener(DialogActionClickListener(15, onClick, this))
    }


    /**
     * An empty msg or content hides its TextView with GONE, and a non-empty one shows it again, so
     * repeated calls stay consistent. The button text is set even when it is empty.
     */
    fun setTexts(msg: String, content: String, btnStr: String){
        (binding.onIntentOrView as TextView).text= msg
        (binding.onFinishOrView as TextView).text=content
        (binding.loadingOrView as Button).text=btnStr
        (binding.onIntentOrView as TextView).visibility=if (msg.isNotEmpty()) View.VISIBLE else View.GONE
        (binding.onFinishOrView as TextView).visibility=if (content.isNotEmpty()) View.VISIBLE else View.GONE
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.owner as LinearLayout)
        // With cancelable off, touches outside the dialog and the default back handling no longer
        // dismiss it.
        setCancelable(false)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The attributes are changed and then assigned back, because edits to the returned
        // LayoutParams take effect only when reassigned. The width fills the screen and the height
        // fits the content.
        val attributes = window!!.attributes
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        window!!.attributes = attributes
        (binding.textOrView as ImageView).setOnClickListener(MessageClickListener(this, 0))
        (binding.typeOrView as Button).setOnClickListener(MessageClickListener(this, 1))

    }

    /**
     * Back is consumed after AppUtils.handleBackKey, so it never reaches Dialog's default
     * handling; other keys fall through to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppUtils.handleBackKey(context)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
