/*
 * Iterates the half-open range from start up to end, exclusive. For example, (2, 5) yields 2, 3
 * and 4, and a start at or above end yields nothing.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IntRangeIterator implements Iterator {
    public final int end;
    public boolean hasNext;
    public int current;

    public IntRangeIterator(int start, int end) {
        this.end = end;
        this.current = start;
        this.hasNext = start < end;
    }

    public final int nextInt() {
        if (!hasNext) throw new NoSuchElementException();
        int value = current++;
        // hasNext is worked out after each step, so asking it costs no comparison, and next past
        // the end throws NoSuchElementException.
        hasNext = current < end;
        return value;
    }

    @Override
    public final boolean hasNext() {
        return hasNext;
    }

    @Override
    public final Object next() {
        return Integer.valueOf(nextInt());
    }
}
