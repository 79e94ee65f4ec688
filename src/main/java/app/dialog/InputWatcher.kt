package app.dialog

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button

/**
 * type 0 expects an InputDialog2 as instance; any other type expects a RegisterActivity (that role
 * waits in src/unbuilt/java/app/dialog/InputWatcher.kt for the register screen).
 */
class InputWatcher(
    private val instance: Any,
    private val type: Int
) : TextWatcher {
    override fun afterTextChanged(p0: Editable?) {
        when (type) {
            0 -> {
                val binding = (instance as InputDialog2).binding
                (binding.__deletionAdapterOfDeliverFavorite as Button).isEnabled = !p0.isNullOrEmpty()
            }
        }
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        when (type) {
            0 -> {
                // Runs on the text before the edit; afterTextChanged then sets the final state.
                val binding = (instance as InputDialog2).binding
                (binding.__deletionAdapterOfDeliverFavorite as Button).isEnabled = !p0.isNullOrEmpty()
            }
            else -> ignoreChange(p1, p2, p3, p0)
        }
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        when (type) {
            0 -> {
            }
            else -> ignoreChange(p1, p2, p3, p0)
        }
    }

    /**
     * Intentionally empty; accepts the callback arguments and does nothing.
     */
    private fun ignoreChange(p1: Int, p2: Int, p3: Int, p0: CharSequence?) {}
}
