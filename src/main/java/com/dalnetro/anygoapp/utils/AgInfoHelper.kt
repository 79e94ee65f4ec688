/*
 * Works out a cache-file path once, when the object is first used, and offers two helpers that cut
 * a number's text to at most seven decimal places. Before building the path, the init block fills
 * the shared application reference by reflection if it is still empty.
 */
package com.dalnetro.anygoapp.utils

import android.app.Application
import android.content.Context
import java.io.File
import kotlin.math.min

object AgInfoHelper {
    val cachePath: String

    init {
        // Cached Application, resolved through ActivityThread when not yet set
        if (AppUtils.application == null) {
            try {
                AppUtils.application = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val context: Context = AppUtils.application!!
        cachePath = context.cacheDir.absolutePath + File.separator + ".aginfo.txt"
    }

    fun truncateDouble(value: Double): String {
        val str = value.toString()
        val dotIndex = str.indexOf(".")
        val decimalPlaces = min(7, str.length - dotIndex - 1)
        // For example, 1.23456789 gives dot 1 and places 7, so substring(0,9) is "1.2345678",
        // keeping seven decimals. 12.5 stays "12.5".
        return str.substring(0, dotIndex + decimalPlaces + 1)
    }

    fun truncateString(value: String): String {
        val dotIndex = value.indexOf(".")
        // Text with no dot comes back unchanged. For example, "3.14159265" has its dot at index 1
        // and places min(7, 8) = 7, so substring(0, 9) gives "3.1415926".
        if (dotIndex == -1) return value
        val decimalPlaces = min(7, value.length - dotIndex - 1)
        return value.substring(0, dotIndex + decimalPlaces + 1)
    }
}
