/*
 * Presents an array as a fixed-size collection whose size and iteration come from the array
 * itself.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;

/** A read-only view of an array as a collection. */
public final class ArrayCollection extends CollectionBase {
    public final Object[] values;

    public ArrayCollection(Object[] values, boolean isVarargs) {
        // The array is stored as given, so later writes to it show through this view.
        this.values = values;
    }

    @Override
    public final int size() {
        return values.length;
    }

    @Override
    public final Iterator iterator() {
        return Arrays.asList(values).iterator();
    }
}
