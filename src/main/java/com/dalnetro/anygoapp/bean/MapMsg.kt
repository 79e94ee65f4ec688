package com.dalnetro.anygoapp.bean

/**
 * A message to the map page: type names the operation, data is its payload (sent as JSON).
 */
open class MapMsg(val type: String, val data: Any)
