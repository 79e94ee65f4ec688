/*
 * Splits update details into debug and release sets, and each set is an UpdateFlavor.
 */
package com.dalnetro.anygoapp.bean

data class UpdateInfo(
    val debug: UpdateFlavor,
    val release: UpdateFlavor
)
