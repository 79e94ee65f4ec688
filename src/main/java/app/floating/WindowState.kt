/*
 * Reordering the constants would change their ordinals and so the handler's branches.
 */
package app.floating

/**
 * State of the joystick window; the order is the ordinal the joystick state handler branches on.
 */
enum class WindowState {
    OPEN,
    CLOSE,
    START,
    PAUSE
}
