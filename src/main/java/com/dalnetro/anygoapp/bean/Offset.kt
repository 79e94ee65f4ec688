/*
 * Holds a single Float offset in an immutable data class.
 */
package com.dalnetro.anygoapp.bean

data  class Offset(val offset:Float)
