/*
 * Converts a route's point list to JSON text and back with one shared Gson instance.
 */
package app.converters

import com.dalnetro.anygoapp.bean.Coordinate
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** Room type converter of the walk tables: a route's points stored as Gson JSON text. */
class CoordinatesConverter {
    @JvmField
    val gson = Gson()

    /**
     * A null list is written as an empty one, so the column holds "[]" rather than null.
     */
    fun toJson(coordinates: List<Coordinate>?): String = gson.toJson(coordinates ?: emptyList<Coordinate>())

    fun fromJsonList(json: String?): List<Coordinate> {
        if (json.isNullOrEmpty()) return emptyList()
        // A null or empty column and the JSON text null all read back as an empty list.
        return gson.fromJson(json, object : TypeToken<List<Coordinate>>() {}.type) ?: emptyList()
    }
}
