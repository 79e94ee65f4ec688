/*
 * Enables or disables one submit button as the user types, with a single TextWatcher class serving
 * two screens chosen by type. For type 0, the dialog's button follows whether the text is empty.
 * For any other type, the activity's button is re-checked against both of its fields after every
 * edit, so the same check applies whichever field changed.
 */
package app.dialog

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import com.symera.itubego.activitys.RegisterActivity

/**
 * type 0 expects a NameInputDialog as instance; any other type expects a RegisterActivity.
 */
class InputWatcher(
    private val instance: Any,
    private val type: Int
) : TextWatcher {
    override fun afterTextChanged(p0: Editable?) {
        when (type) {
            0 -> {
                // A null or empty p0 disables the button.
                val binding = (instance as NameInputDialog).binding
                (binding.__deletionAdapterOfDeliverFavorite as Button).isEnabled = !p0.isNullOrEmpty()
            }
            else -> {
                val binding = instance as RegisterActivity
                val userName = binding.email.text.toString()
                val inputValue = binding.license.text.toString()
                // Only the presence of an @ is checked, so "a@" passes. Both fields must also be
                // non-empty.
                val isEmail = userName.contains("@")
                binding.button.isEnabled =
                    userName.isNotEmpty() && isEmail && inputValue.isNotEmpty()
            }
        }
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        when (type) {
            0 -> {
                val binding = (instance as NameInputDialog).binding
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

    private fun ignoreChange(p1: Int, p2: Int, p3: Int, p0: CharSequence?) {}
}
