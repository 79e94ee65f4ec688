package com.dalnetro.anygoapp.bean

/**
 * Payload of "settings.audit.status" to the map page.
 */
data class DataStatus(val status: Boolean)
