/*
 * Holds the same six fields as BleChallengeRequest plus retry, and toParamStr serializes them as
 * key=value pairs joined by ampersands.
 */
package com.dalnetro.anygoapp.bean.ble

data class BleChallengeRequestRetry(
    val uid: String,
    val timestamp: String,
    val email: String,
    val reg_code: String,
    val verify_info: String,
    val chip_id: String,
    val retry: String
) {
    fun toParamStr(): String {
        return StringBuilder().apply {
            append("uid=").append(uid)
            append("&timestamp=").append(timestamp)
            append("&email=").append(email)
            append("&reg_code=").append(reg_code)
            append("&verify_info=").append(verify_info)
            append("&chip_id=").append(chip_id)
            // retry comes last, after chip_id, so everything before it matches
            // BleChallengeRequest's output for the same values.
            append("&retry=").append(retry)
        }.toString()
    }
}
