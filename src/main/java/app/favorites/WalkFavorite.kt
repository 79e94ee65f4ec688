package app.favorites

/**
 * The primary constructor requires id and takes coordinates fourth. Only name can change after
 * creation.
 */
data class WalkFavorite(val historyId: Long, var name: String, val mode: String, val coordinates: List<Any>, val distance: String, val address: String, val date: String, val id: Long) {

    // Convenience constructor taking the coordinates last, with id 0
    constructor(historyId: Long, name: String, mode: String, distance: String, address: String, date: String, coordinates: List<Any>) :
        this(historyId, name, mode, coordinates, distance, address, date, 0)
}
