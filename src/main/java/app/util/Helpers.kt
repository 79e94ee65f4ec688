/*
 * Stateless helpers that build strings, do small integer and float arithmetic, map auth mechanism
 * codes to names and restore a canvas. The object holds no state, so calls need no order. Each
 * concat or builder method either returns a new value or appends to a StringBuilder the caller
 * passes in, which the caller then still owns.
 */
package app.util

import android.graphics.Canvas
import androidx.fragment.app.Fragment

/**
 * Stateless helpers for string building, integer and float arithmetic, and auth mechanism names
 * (the members on library internals are in src/unbuilt/java/app/util/Helpers.kt).
 */
object Helpers {

    /**
     * Appends to the caller's builder in place and returns nothing; a null argument is appended as
     * the text "null".
     */
    fun appendAll(
        builder: StringBuilder,
        first: String?,
        second: String?,
        third: String?,
        fourth: String?
    ) {
        builder.append(first)
        builder.append(second)
        builder.append(third)
        builder.append(fourth)
    }

    fun concat(a: String, b: String?): String {
        return StringBuilder(a).append(b).toString()
    }

    fun concat3(a: String, b: String?, c: String?): String {
        return StringBuilder(a)
            .append(b)
            .append(c)
            .toString()
    }

    /**
     * Only the codes 1 to 4 have names; any other value throws NullPointerException.
     */
    fun mechanismName(mechanism: Int): String {
        return when (mechanism) {
            1 -> "NULL"
            2 -> "PLAIN"
            3 -> "CURVE"
            4 -> "GSSAPI"
            else -> throw NullPointerException()
        }
    }

    /**
     * Shifts by origin, scales, then shifts by translate; for example value 10, origin 4, scale 2
     * and translate 1 give 6 * 2 + 1 = 13.
     */
    fun scaleOffsetFloat(value: Float, origin: Float, scale: Float, translate: Float): Float {
        return (value - origin) * scale + translate
    }

    /**
     * Multiplies before the integer division, so truncation happens once; for example 7 * 3 / 2 +
     * 1 = 11. The product can overflow Int, and a scale of 0 throws ArithmeticException.
     */
    fun scaleOffset(value: Int, factor: Int, scale: Int, translate: Int): Int {
        return value * factor / scale + translate
    }

    /**
     * Same as scaleOffset, with floor as the lowest result; for example 7, 3, 2, 1 and floor 20
     * give 20, not 11.
     */
    fun scaleOffsetMax(value: Int, factor: Int, scale: Int, translate: Int, floor: Int): Int {
        return Math.max(value * factor / scale + translate, floor)
    }

    /**
     * Int arithmetic wraps on overflow; for example "ab" hashes to 3105, so seed 1 and multiplier
     * 2 give 6212.
     */
    fun hashMix(seed: Int, multiplier: Int, token: String): Int {
        return (seed + token.hashCode()) * multiplier
    }

    /**
     * A null token becomes the text "null", which counts as 4 characters.
     */
    fun lengthPlus(delta: Int, token: String?): Int {
        return token.toString().length + delta
    }

    /**
     * The output order is prefix, first, midfix, second; for example 1, 2, "a" and "-" give
     * "a1-2".
     */
    fun formatTwoValues(first: Int, second: Int, prefix: String, midfix: String?): String {
        return StringBuilder(prefix)
            .append(first)
            .append(midfix)
            .append(second)
            .toString()
    }

    fun concatInt(value: Int, prefix: String): String {
        return StringBuilder(prefix).append(value).toString()
    }

    fun concatIntStrings(value: Int, prefix: String, suffix: String?): String {
        return StringBuilder(prefix)
            .append(value)
            .append(suffix)
            .toString()
    }

    fun concatLong(value: Long, prefix: String): String {
        return StringBuilder(prefix).append(value).toString()
    }

    fun concatFragment(prefix: String, fragment: Fragment?, suffix: String?): String {
        return StringBuilder(prefix)
            .append(fragment)
            .append(suffix)
            .toString()
    }

    fun concatPlain(a: String?, b: String?): String = a + b

    fun concatPlain3(a: String?, b: String?, c: String?): String = a + b + c

    /**
     * Returns everything in the builder, including text it held before this call.
     */
    fun appendLongString(builder: StringBuilder, value: Long, suffix: String?): String {
        builder.append(value)
        builder.append(suffix)
        return builder.toString()
    }

    /**
     * The value is appended before the suffix, whatever the order of the parameters.
     */
    fun appendIntString(builder: StringBuilder, suffix: String?, value: Int): String {
        builder.append(value)
        builder.append(suffix)
        return builder.toString()
    }

    fun appendTwoStrings(builder: StringBuilder, first: String?, second: String?): String {
        builder.append(first)
        builder.append(second)
        return builder.toString()
    }

    fun appendThreeStrings(builder: StringBuilder, first: String?, second: String?, third: String?): String {
        builder.append(first)
        builder.append(second)
        builder.append(third)
        return builder.toString()
    }

    /**
     * Returns the builder unconverted, so callers can keep appending.
     */
    fun buildMixed(first: Int, prefix: String, second: Int, midfix: String?, suffix: String?): StringBuilder {
        return StringBuilder(prefix)
            .append(first)
            .append(midfix)
            .append(second)
            .append(suffix)
    }

    fun buildIntPair(value: Int, prefix: String, suffix: String?): StringBuilder {
        return StringBuilder(prefix)
            .append(value)
            .append(suffix)
    }

    fun newBuilder(prefix: String?): StringBuilder {
        return StringBuilder().append(prefix)
    }

    fun newBuilderPair(first: String?, second: String?): StringBuilder {
        return StringBuilder().append(first).append(second)
    }

    fun builderOf3(first: String, second: String?, third: String?): StringBuilder {
        return StringBuilder(first)
            .append(second)
            .append(third)
    }

    fun builderOf5(
        first: String,
        second: String?,
        third: String?,
        fourth: String?,
        fifth: String?
    ): StringBuilder {
        return StringBuilder(first)
            .append(second)
            .append(third)
            .append(fourth)
            .append(fifth)
    }

    /**
     * Pops saved canvas states until the save count is back to count.
     */
    fun restoreCanvasCount(dummy1: Int, canvas: Canvas, count: Int, dummy2: Int) {
        canvas.restoreToCount(count)
    }
}
