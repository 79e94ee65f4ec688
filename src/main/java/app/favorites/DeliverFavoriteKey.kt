package app.favorites

/** Primary key of a DeliverFavorite row, as the delete-by-id statement binds it. */
class DeliverFavoriteKey(@JvmField val id: Long)
