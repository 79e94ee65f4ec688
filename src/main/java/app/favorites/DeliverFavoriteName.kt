package app.favorites

/**
 * Data-class equality compares both id and name.
 */
data class DeliverFavoriteName(val id: Long, val name: String)
