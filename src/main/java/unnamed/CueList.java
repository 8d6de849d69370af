/*
 * Creates RegularCueList instances from collections, either unchanged, sorted or through a
 * builder.
 */
package unnamed;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;

/** Immutable list. */
public abstract class CueList extends AbstractList {
    public static CueList copyOf(Collection items) {
        // An argument that is already a CueList is returned as it is instead of being copied.
        return items instanceof CueList ? (CueList) items : new RegularCueList(items.toArray());
    }

    public static RegularCueList sortedCopyOf(Comparator comparator, Collection items) {
        Object[] array = items.toArray();
        // The sort works on the array produced by toArray, so the source collection keeps its
        // order.
        Arrays.sort(array, comparator);
        return new RegularCueList(array);
    }

    public static CueListBuilder builder() {
        return new CueListBuilder();
    }
}
