/*
 * Message with a type tag and a Coordinate payload, both reassignable.
 */
package com.dalnetro.anygoapp.bean

data class MapLocation(var type: String, var data: Coordinate)
