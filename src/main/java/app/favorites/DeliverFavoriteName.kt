/*
 * Pairs an id with a name as an immutable value.
 */
package app.favorites

data class DeliverFavoriteName(@JvmField val id: Long, @JvmField val name: String)
