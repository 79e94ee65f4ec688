/*
 * Each constant carries the exact lowercase string sent to the page and kept in rows, so changing
 * a value breaks matching with both.
 */
package com.dalnetro.anygoapp.bean

/**
 * Kind of walk; value is the name sent to the map page and stored with walk rows.
 */
enum class WalkMode(val value: String) {
    TWO_POINT("two_point"),
    MULTI_POINT("multi_point"),
    JOYSTICK("joystick")
}
