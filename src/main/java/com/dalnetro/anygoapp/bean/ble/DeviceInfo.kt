/*
 * Holds a device record as strings: ids, chip details, certificate, verification info and
 * timestamps.
 */
package com.dalnetro.anygoapp.bean.ble

data class DeviceInfo(
    val id: String,
    val uid: String,
    val chip_id: String,
    val chip_info: String,
    val cert: String,
    val verified_info: String,
    val created_at: String,
    val updated_at: String
){
    /**
     * Prints camelCase labels instead of the snake_case property names, with each value in single
     * quotes.
     */
    override fun toString(): String {
        return "DeviceInfo(id='$id', uid='$uid', chipId='$chip_id', chipInfo='$chip_info', cert='$cert', verifiedInfo='$verified_info', createdAt='$created_at', updatedAt='$updated_at')"
    }
}
