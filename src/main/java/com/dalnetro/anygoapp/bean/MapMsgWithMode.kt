/*
 * Extends MapMsg by passing type and data up unchanged, and adds a mutable mode string.
 */
package com.dalnetro.anygoapp.bean

class MapMsgWithMode(type: String, var mode: String, data: Any) : MapMsg(type, data)
