/*
 * Holds one set of filter choices as strings: three slider values, spawn time, distance, gender
 * and weather id.
 */
package com.dalnetro.anygoapp.bean

data class FilterValue(val cpSliderValue: String,
                       val lvlSliderValue: String,
                       val ivSliderValue: String,
                       val spawn_time: String,
                       val distance: String,
                       val gender: String,
                       val weather_id: String)
