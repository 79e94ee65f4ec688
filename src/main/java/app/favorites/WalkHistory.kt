/*
 * Holds one walking history record, including its route as a list of coordinates. equals and
 * hashCode cover all seven fields, so two records match only when every field is equal, the whole
 * coordinate list included.
 */
package app.favorites

import com.dalnetro.anygoapp.bean.Coordinate

class WalkHistory(@JvmField val id: Long, @JvmField val name: String, @JvmField val mode: String, @JvmField val distance: String, @JvmField val address: String, @JvmField val date: String, @JvmField val coordinates: List<Coordinate>) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WalkHistory) return false
        return name == other.name &&
            mode == other.mode &&
            coordinates == other.coordinates &&
            distance == other.distance &&
            address == other.address &&
            date == other.date &&
            id == other.id
    }

    // Hashes in field order: name, mode, coordinates, distance, address, date, id
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = result * 31 + mode.hashCode()
        // A list's hash depends on every element, so a long route costs a pass over all its
        // coordinates.
        result = result * 31 + coordinates.hashCode()
        result = result * 31 + distance.hashCode()
        result = result * 31 + address.hashCode()
        result = result * 31 + date.hashCode()
        result = result * 31 + id.hashCode()
        return result
    }

    /**
     * The whole coordinate list is printed, so long routes give long strings.
     */
    override fun toString(): String =
        "WalkHistory(name=$name, mode=$mode, coordinates=$coordinates, distance=$distance, address=$address, date=$date, id=$id)"
}
