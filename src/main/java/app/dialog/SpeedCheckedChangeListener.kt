/*
 * Every checked-state change, whether the user made it or setChecked did, is passed straight to
 * callback.
 */
package app.dialog

import android.widget.CompoundButton

/** The variable-speed box of the walk panel (kind 1) or joystick sheet (kind 0): reports its state. */
class SpeedCheckedChangeListener(val kind: Int, val callback: (Boolean) -> Unit) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        callback(isChecked)
    }
}
