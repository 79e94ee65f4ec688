/*
 * Each knob move calls invoke with the angle; while the service's statusListener is null, the move
 * is dropped.
 */
package app.floating

import com.dalnetro.anygoapp.service.FloatingWindowService

/** Hands the joystick knob's angle (radians) to the service's joystick listener; kind names the use. */
class JoystickCallbackAdapter(private val service: FloatingWindowService, private val kind: Int) : (Float) -> Unit {
    override fun invoke(angle: Float) {
        service.statusListener?.sendDirectionUpdate(angle)
    }
}
