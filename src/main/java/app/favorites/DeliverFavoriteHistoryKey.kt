package app.favorites

/** The history row a DeliverFavorite was collected from, as the delete-by-historyId statement binds it. */
class DeliverFavoriteHistoryKey(@JvmField val historyId: Long)
