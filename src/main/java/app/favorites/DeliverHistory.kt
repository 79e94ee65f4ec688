/*
 * Holds one delivery history record, with coordinates kept as strings. equals and hashCode cover
 * all six fields, so equal records always hash alike and can serve as set members or map keys.
 */
package app.favorites

class DeliverHistory(@JvmField val id: Long, @JvmField val name: String, @JvmField val lat: String, @JvmField val lng: String, @JvmField val address: String, @JvmField val date: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeliverHistory) return false
        return name == other.name &&
            lat == other.lat &&
            lng == other.lng &&
            address == other.address &&
            date == other.date &&
            id == other.id
    }

    // Hashes in field order: name, lat, lng, address, date, id
    override fun hashCode(): Int {
        var result = name.hashCode()
        // Each step multiplies the running value by 31 before adding, and Int overflow wraps
        // silently rather than failing.
        result = result * 31 + lat.hashCode()
        result = result * 31 + lng.hashCode()
        result = result * 31 + address.hashCode()
        result = result * 31 + date.hashCode()
        result = result * 31 + id.hashCode()
        return result
    }

    /**
     * Lists id last, not in constructor order.
     */
    override fun toString(): String =
        "DeliverHistory(name=$name, lat=$lat, lng=$lng, address=$address, date=$date, id=$id)"
}
