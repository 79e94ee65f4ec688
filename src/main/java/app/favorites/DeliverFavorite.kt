package app.favorites

/**
 * Only name is mutable. id defaults to 0 when not given.
 */
data class DeliverFavorite(val historyId: Long, var name: String, val lat: String, val lng: String, val address: String, val date: String, val id: Long = 0)
