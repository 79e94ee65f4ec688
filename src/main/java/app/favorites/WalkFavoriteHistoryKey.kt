package app.favorites

/** The history row a WalkFavorite was collected from, as the delete-by-historyId statement binds it. */
class WalkFavoriteHistoryKey(@JvmField val historyId: Long)
