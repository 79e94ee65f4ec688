/*
 * Carries six challenge fields as strings, and toParamStr joins them into one query-style string
 * of key=value pairs.
 */
package com.dalnetro.anygoapp.bean.ble

data class BleChallengeRequest(
    val uid: String,
    val timestamp: String,
    val email: String,
    val reg_code: String,
    val verify_info: String,
    val chip_id: String
) {
    /**
     * Emits fields in a fixed order with values appended as-is, e.g.
     * uid=7&timestamp=100&…&chip_id=c1.
     */
    fun toParamStr(): String {
        // Only the uid pair has no leading ampersand, so the output neither starts nor ends with a
        // separator.
        return StringBuilder().apply {
            // Each key matches its property name exactly, including the snake_case ones.
            append("uid=").append(uid)
            append("&timestamp=").append(timestamp)
            append("&email=").append(email)
            append("&reg_code=").append(reg_code)
            append("&verify_info=").append(verify_info)
            append("&chip_id=").append(chip_id)
        }.toString()
    }
}
