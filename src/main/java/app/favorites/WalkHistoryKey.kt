package app.favorites

/** Primary key of a WalkHistory row, as the delete-by-id statement binds it. */
class WalkHistoryKey(@JvmField val id: Long)
