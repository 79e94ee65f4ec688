/*
 * Orders Map entries by the natural order of their values; the values must be mutually Comparable.
 */
package app.util2;

import java.util.Comparator;
import java.util.Map;

public final class EntryValueComparator implements Comparator {
    public final int compare(Object first, Object second) {
        Map.Entry one = (Map.Entry) first;
        Map.Entry two = (Map.Entry) second;
        return ((Comparable) one.getValue()).compareTo(two.getValue());
    }
}
