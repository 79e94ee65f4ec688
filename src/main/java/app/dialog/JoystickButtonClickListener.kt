/*
 * Selects exactly one of the three speed icons and clears the other two. Kind 1 selects only
 * medium, and a kind outside 0 to 2 clears all three.
 */
package app.dialog

import android.view.View
import com.dalnetro.anygoapp.view.dialog.BottomJoystickLayout

/** The joystick sheet's slow (0), medium (1) and fast (2) icons before a speed callback is set: marks the tapped one. */
class JoystickButtonClickListener(val layout: BottomJoystickLayout, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        layout.binding.speedSlow.isSelected = kind == 0
        layout.binding.speedMedium.isSelected = kind == 1
        layout.binding.speedFast.isSelected = kind == 2
    }
}
