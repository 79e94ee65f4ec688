package app.favorites

/**
 * Data-class equality compares both id and name.
 */
data class WalkFavoriteName(val id: Long, val name: String)
