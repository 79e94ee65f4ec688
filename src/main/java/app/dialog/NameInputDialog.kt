/*
 * Builds a text-entry dialog with a title, input field, cancel button and sure button from a
 * DeliverDaoImpl binding made at construction. Callers set the title, hint and actions, then show.
 * show() writes preName, decides whether the sure button follows the input, and raises the
 * keyboard. hide() detaches the watcher and hides the keyboard. Because one InputWatcher instance
 * is shared, a later remove call always targets the listener that a locked show added.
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
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.viewbinding.ViewBindings
import app.db.DeliverDaoImpl
import app.ui.history.DialogActionClickListener
import app.review.ReviewClickListener
import com.dalnetro.anygoapp.utils.AppUtils

class NameInputDialog @JvmOverloads constructor(
    context: Context,
    val preName: String = ""
) : Dialog(context) {

    /**
     * binding is assigned in init, which runs before watcher is created, so both exist by the time
     * any setter or show() is called.
     */
    val binding: DeliverDaoImpl

    init {
        val view = LayoutInflater.from(context).inflate(2131492928, null, false)
        // Binds the required child views; a missing one fails with its resource name
        binding = run {
            // As in the other dialogs, id tracks the lookup in progress so the exception names the
            // missing view. A missing sure button, for example, leaves id at 2131296481.
            var id = 2131296480
            val cancelButton = ViewBindings.findChildViewById<Button>(view, id)
            if (cancelButton != null) {
                id = 2131296481
                val sureButton = ViewBindings.findChildViewById<Button>(view, id)
                if (sureButton != null) {
                    id = 2131296482
                    val inputText = ViewBindings.findChildViewById<AppCompatEditText>(view, id)
                    if (inputText != null) {
                        id = 2131296483
                        val titleText = ViewBindings.findChildViewById<TextView>(view, id)
                        if (titleText != null) {
                            // The argument order fixes which binding field holds which view, and
                            // the casts in the setters, hide() and show() depend on it.
                            return@run DeliverDaoImpl(
                                view as LinearLayout,
                                cancelButton,
                                sureButton,
                                inputText,
                                titleText,
                                2
                            )
                        }
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }
    }

    /**
     * One watcher instance, so the remove calls in hide() and show() match the one that was added.
     */
    val watcher = InputWatcher(
        instance = this,
        type = 0
    )

    /**
     * The cancel button's listener is replaced here. Because onCreate adds its default only to a
     * button with no listener, a cancel action set before the first show is kept.
     */
    fun setCancelAction(cancelBlock: () -> Unit) {
        (binding.__insertionAdapterOfDeliverFavorite as Button).setOnClickListener(
            DialogActionClickListener(7, this, cancelBlock)
        )
    }

    fun setHint(hint: String) {
        (binding.__deletionAdapterOfDeliverFavorite_1 as AppCompatEditText).hint = hint
    }

    fun setSureAction(sureBlock: (String) -> Unit) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        (binding.__deletionAdapterOfDeliverFavorite as Button).setOnClickListener(
            ReviewClickListener(sureBlock, this, imm)
        )
    }

    fun setTitleText(title: String) {
        (binding.__updateAdapterOfDeliverFavorite as TextView).text = title
    }

    /**
     * Read in show(). Set it before show() for the sure button to start disabled and follow the
     * input.
     */
    var inputLocked = false
    /**
     * The watcher removal and keyboard hiding live in hide(); dismiss() is not overridden here.
     */
    override fun hide() {
        (binding.__deletionAdapterOfDeliverFavorite_1 as AppCompatEditText).removeTextChangedListener(watcher)
        // Watcher removal and keyboard hiding both happen before super.hide(), while the field is
        // still shown.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow((binding.__deletionAdapterOfDeliverFavorite_1 as AppCompatEditText).windowToken, 0)
        super.hide()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root as LinearLayout)
        // Being non-cancelable, the dialog does not close on an outside touch or through Dialog's
        // own back handling; back goes to onKeyDown.
        setCancelable(false)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.attributes.apply {
            height = WindowManager.LayoutParams.WRAP_CONTENT
            width = WindowManager.LayoutParams.MATCH_PARENT
            window!!.attributes = this
        }
        // Keeps a listener set by setCancelAction before the first show; otherwise cancel just
        // dismisses.
        if ((binding.__insertionAdapterOfDeliverFavorite as Button).hasOnClickListeners().not()) {
            (binding.__insertionAdapterOfDeliverFavorite as Button).setOnClickListener { dismiss() }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is consumed and passed to AppUtils.handleBackKey; other keys keep the default
        // handling.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppUtils.handleBackKey(context)
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun show() {
        // super.show() runs first so onCreate has run and the views are attached before text,
        // focus and keyboard are set.
        super.show()
        (binding.__deletionAdapterOfDeliverFavorite_1 as AppCompatEditText).setText(preName)
        val sureBtn = binding.__deletionAdapterOfDeliverFavorite as Button
        val inputText = binding.__deletionAdapterOfDeliverFavorite_1 as AppCompatEditText
        // The watcher is added after setText, so preName does not trigger it. When locked, sure
        // stays disabled even with a non-empty preName until the text is edited.
        if (inputLocked) {
            inputText.addTextChangedListener(watcher)
            sureBtn.isEnabled = false
        } else {
            // Removing a watcher that was never added does nothing, so an unlocked show clears any
            // watcher left by an earlier locked show.
            inputText.removeTextChangedListener(watcher)
            sureBtn.isEnabled = true
        }
        // Focus is requested first because showSoftInput acts on the focused view.
        inputText.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(inputText, 0)
    }
}
