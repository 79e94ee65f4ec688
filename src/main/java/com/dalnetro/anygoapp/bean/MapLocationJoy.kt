/*
 * Message with a type tag and an UpdateLocation payload, both reassignable.
 */
package com.dalnetro.anygoapp.bean

data class MapLocationJoy(var type: String, var data: UpdateLocation)
