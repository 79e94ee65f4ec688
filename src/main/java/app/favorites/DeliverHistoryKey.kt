package app.favorites

/** Primary key of a DeliverHistory row, as the delete-by-id statement binds it. */
class DeliverHistoryKey(@JvmField val id: Long)
