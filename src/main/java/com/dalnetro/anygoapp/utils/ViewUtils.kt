package com.dalnetro.anygoapp.utils

/**
 * A size computed in float pixels as the whole pixels a view or bitmap takes.
 */
fun Float.toView(): Int = toInt()
