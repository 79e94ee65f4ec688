/*
 * Holds a mutable speed and mode; as a plain class it lacks data-class equality and copy.
 */
package com.dalnetro.anygoapp.bean

class Speed(
    var speed:Float,
    var mode:String
)
