/*
 * Chains two comparators, consulting the second only when the first reports equality, for example
 * ordering by length and then alphabetically.
 */
package unnamed;

import java.util.Comparator;

/** Orders by first, ties broken by second. */
public final class ComparatorPair implements Comparator {
    public final Comparator first;
    public final Comparator second;

    public ComparatorPair(Comparator first, Comparator second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public int compare(Object a, Object b) {
        int result = first.compare(a, b);
        return result != 0 ? result : second.compare(a, b);
    }
}
