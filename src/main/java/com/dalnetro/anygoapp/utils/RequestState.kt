/*
 * Only the constants exist here; the transitions are decided wherever the state is set.
 */
package com.dalnetro.anygoapp.utils

/**
 * State of a start-up request of the main screen (the controller JSON, the map page).
 */
enum class RequestState {
    NONE,
    START,
    SUCESS,
    FAIL
}
