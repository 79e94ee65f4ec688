/*
 * Holds one UpdateBean for each flavor, one under anygo and one under mocpogo.
 */
package com.dalnetro.anygoapp.bean

data class UpdateFlavor(
    val anygo: UpdateBean,
    val mocpogo: UpdateBean
)
