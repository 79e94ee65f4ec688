package app.favorites

/** Primary key of a WalkFavorite row, as the delete-by-id statement binds it. */
class WalkFavoriteKey(@JvmField val id: Long)
