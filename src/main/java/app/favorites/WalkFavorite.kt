/*
 * Holds a walking route favorite linked to a history entry by historyId; only name is mutable.
 */
package app.favorites

import com.dalnetro.anygoapp.bean.Coordinate

/**
 * The generated equals includes coordinates, compared through List.equals.
 */
data class WalkFavorite(@JvmField val historyId: Long, @JvmField var name: String, @JvmField val mode: String, @JvmField val coordinates: List<Coordinate>, @JvmField val distance: String, @JvmField val address: String, @JvmField val date: String, @JvmField val id: Long) {

    // Convenience constructor taking the coordinates last, with id 0
    constructor(historyId: Long, name: String, mode: String, distance: String, address: String, date: String, coordinates: List<Coordinate>) :
        this(historyId, name, mode, coordinates, distance, address, date, 0)
}
