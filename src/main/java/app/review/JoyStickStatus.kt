/*
 * Declaration order fixes the ordinals: START is 0 and PAUSE is 1.
 */
package app.review

/** Icon the joystick centre shows. */
enum class JoyStickStatus {
    START,
    PAUSE
}
