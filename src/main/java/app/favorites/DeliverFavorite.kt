/*
 * Holds a delivery favorite linked to a history entry; only name is mutable.
 */
package app.favorites

data class DeliverFavorite(@JvmField val historyId: Long, @JvmField var name: String, @JvmField val lat: String, @JvmField val lng: String, @JvmField val address: String, @JvmField val date: String, @JvmField val id: Long = 0)
