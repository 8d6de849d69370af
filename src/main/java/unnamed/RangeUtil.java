/*
 * An Iterable over ints whose iterators come from IntRangeIterator. Each iterator() call makes a
 * fresh one, so the same range can be walked again; until is only a factory for the constructor.
 */
package unnamed;

import java.util.Iterator;

/** The ints from start (inclusive) to end (exclusive). */
public final class RangeUtil implements Iterable {
    public final int start;
    public final int end;

    public RangeUtil(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public static RangeUtil until(int start, int end) {
        return new RangeUtil(start, end);
    }

    @Override
    public final Iterator iterator() {
        return new IntRangeIterator(start, end);
    }
}
