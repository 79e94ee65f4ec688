/*
 * Static helpers that compare Build.VERSION.SDK_INT with Android version codes, plus a lookup of
 * an integer in a semicolon-separated list.
 */
package app.util3

import android.os.Build

object SystemUtils {

    @JvmStatic
    fun isAndroid11OrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

    @JvmStatic
    fun isAndroid12OrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    @JvmStatic
    fun isAndroidOreoOrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    @JvmStatic
    fun isAndroid9OrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

    @JvmStatic
    fun isAndroid10OrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    @JvmStatic
    fun isAndroid13OrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

    /**
     * Parses each ';'-separated piece and returns on the first match, so 7 in "3;7;12" gives true;
     * a piece that is not a plain integer, including one with spaces, throws
     * NumberFormatException.
     */
    @JvmStatic
    fun containsInt(i: Int, ids: String): Boolean {
        val idList: List<String> = ids.split(";")
        if (idList.isNotEmpty()) {
            idList.forEach {
                if (Integer.parseInt(it) == i) {
                    return true
                }
            }
        }
        return false
    }

}
