/*
 * Only the constant names exist; no values or ordering rules are attached in this code.
 */
package com.dalnetro.anygoapp.utils

/**
 * Where the purchase screen was opened from (for the shop events): resources (the game-resource
 * button), teleport, walk, joystick, the settings ("me") page, registration, iPhone mode.
 */
enum class ControlMode {
    RESOURCES,
    TELEPORT,
    WALK,
    JOYSTICK,
    ME,
    REGISTER,
    IOS
}
