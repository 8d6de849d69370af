/*
 * Orders objects by a derived key: the getter runs on both arguments and the given comparator
 * compares the two results, so the getter must accept every element being compared.
 */
package unnamed;

import java.util.Comparator;
import java.util.function.Function;

/** Compares the values the getter gives. */
public final class ComparatorOf implements Comparator {
    public final Function getter;
    public final Comparator comparator;

    public ComparatorOf(Function getter, Comparator comparator) {
        this.getter = getter;
        this.comparator = comparator;
    }

    @Override
    public int compare(Object a, Object b) {
        return comparator.compare(getter.apply(a), getter.apply(b));
    }
}
