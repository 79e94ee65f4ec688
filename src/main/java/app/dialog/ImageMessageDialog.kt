/*
 * Builds a WalkDaoImpl binding from five required child views at construction and shows them as an
 * alert. Callers set the texts and the confirm action before showing, then pick show() or
 * showCloseButton() to decide whether the close icon appears. The close icon always just
 * dismisses, while the confirm button dismisses and then runs the caller's block.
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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.viewbinding.ViewBindings
import app.db.WalkDaoImpl
import com.dalnetro.anygoapp.utils.AppUtils

/**
 * Non-cancelable full-width alert with a title, content text and confirm button. Plain show()
 * hides the close button; only showCloseButton() shows the dialog with it visible.
 */
class ImageMessageDialog(context: Context) : Dialog(context) {

    /**
     * Every method below reaches a view by casting one of this binding's fields. A wrong cast
     * fails only when that method is called.
     */
    val binding: WalkDaoImpl

    /**
     * The binding is built in the constructor, so setTexts and setOnConfirmListener work before
     * the first show.
     */
    init {
        val view = LayoutInflater.from(context).inflate(2131492941, null, false)
        // Binds the required child views; a missing one fails with its resource name
        binding = run {
            // id is reassigned before each lookup, so the exception below names the first view
            // that was not found.
            var id = 2131296580
            // The lookups are nested, so each one runs only after the previous view was found.
            val confirmButton = ViewBindings.findChildViewById<Button>(view, id)
            if (confirmButton != null) {
                id = 2131296582
                val closeButton = ViewBindings.findChildViewById<ImageView>(view, id)
                if (closeButton != null) {
                    id = 2131296584
                    val imageView = ViewBindings.findChildViewById<ImageView>(view, id)
                    if (imageView != null) {
                        id = 2131296585
                        val contentText = ViewBindings.findChildViewById<TextView>(view, id)
                        if (contentText != null) {
                            id = 2131296586
                            val titleText = ViewBindings.findChildViewById<TextView>(view, id)
                            if (titleText != null) {
                                // The argument order decides which binding field holds which view,
                                // and every cast in this class depends on that order.
                                return@run WalkDaoImpl(
                                    view as LinearLayout,
                                    confirmButton,
                                    closeButton,
                                    imageView,
                                    contentText,
                                    titleText,
                                    1
                                )
                            }
                        }
                    }
                }
            }
            // Reached only when a lookup returned null; id still holds that view's id.
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }
    }

    /**
     * Calls super.show() directly, because this class's show() would set the close button back to
     * GONE.
     */
    fun showCloseButton() {
        (binding.converter as ImageView).visibility = View.VISIBLE
        super.show()
    }

    /**
     * Each call replaces the button's click listener, so only the latest block runs. If this is
     * never called, the confirm button gets no listener from this class.
     */
    fun setOnConfirmListener(block: () -> Unit) {
        (binding.__insertionAdapterOfWalkFavorite as Button).setOnClickListener {
            // The dialog is dismissed before the callback runs, so the callback can open another
            // dialog without this one staying on top.
            dismiss()
            block.invoke()
        }
    }

    /**
     * An empty msg or content hides its text view with GONE, so it takes no space. btnStr is
     * always applied, even when empty.
     */
    fun setTexts(msg: String, content: String, btnStr: String) {
        (binding.__updateAdapterOfWalkFavorite as TextView).text = msg
        (binding.__deletionAdapterOfWalkFavorite_1 as TextView).text = content
        (binding.__insertionAdapterOfWalkFavorite as Button).text = btnStr
        (binding.__updateAdapterOfWalkFavorite as TextView).isGone = msg.isEmpty()
        (binding.__deletionAdapterOfWalkFavorite_1 as TextView).isGone = content.isEmpty()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The root set here is the one inflated in init, so the binding's views are the ones on
        // screen.
        setContentView(binding.root as LinearLayout)
        // Touches outside do not dismiss; the back key is handled in onKeyDown.
        setCancelable(false)
        // Transparent window background, so only the layout's own background is visible.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The edited attributes are assigned back so the window applies them: full width, height
        // of the content.
        window!!.attributes.apply {
            height = WindowManager.LayoutParams.WRAP_CONTENT
            width = WindowManager.LayoutParams.MATCH_PARENT
            window!!.attributes = this
        }
        (binding.converter as ImageView).setOnClickListener { dismiss() }
    }

    /**
     * Back is consumed and passed to AppUtils.handleBackKey, so Dialog's default back handling
     * never runs here. Other keys keep the default.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppUtils.handleBackKey(context)
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Every plain show() hides the close button, including repeat shows.
     */
    override fun show() {
        (binding.converter as ImageView).visibility = View.GONE
        // The close button is hidden before super.show(), so it is already GONE when the dialog
        // first draws.
        super.show()
    }
}
