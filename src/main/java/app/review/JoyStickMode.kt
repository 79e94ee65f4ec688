/*
 * There are only two outcomes, so an exhaustive when needs no else branch.
 */
package app.review

/** What a touch on the joystick did: toggled pause/start, or changed the direction. */
enum class JoyStickMode {
    PAUSE_START,
    CHANGE_DIRECTION
}
