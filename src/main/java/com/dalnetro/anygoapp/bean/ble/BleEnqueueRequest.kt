package com.dalnetro.anygoapp.bean.ble

data class BleEnqueueRequest(
    val uid: String,
    val timestamp: String,
    val email: String,
    val reg_code: String
) {
    /**
     * Builds uid=…&timestamp=…&email=…&reg_code=… in this fixed key order. Each value is inserted
     * as given, with no encoding applied here.
     */
    fun toParamStr(): String {
        return "uid=" + this.uid + "&timestamp=" + this.timestamp + "&email=" + this.email + "&reg_code=" + this.reg_code
    }
}
