/*
 * Carries the enqueue fields plus a retry value, joined into a query-style parameter string.
 */
package com.dalnetro.anygoapp.bean.ble

data class BleEnqueueRequestRetry(
    val uid: String,
    val timestamp: String,
    val email: String,
    val reg_code: String,
    val retry: String
) {
    /**
     * Keys follow a fixed order, with retry appended last.
     */
    fun toParamStr(): String {
        return "uid=" + this.uid + "&timestamp=" + this.timestamp + "&email=" + this.email +
                "&reg_code=" + this.reg_code + "&retry=" + this.retry
    }
}
