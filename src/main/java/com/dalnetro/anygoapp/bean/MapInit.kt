/*
 * Message with a type tag and a LocationInfo payload.
 */
package com.dalnetro.anygoapp.bean

data class MapInit(val type: String, val data: LocationInfo)
