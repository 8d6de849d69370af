/*
 * An array-backed CueList whose size is fixed when it is built; EMPTY is a shared zero-length
 * list, and get throws on out-of-range indexes.
 */
package unnamed;

public final class RegularCueList extends CueList {
    public static final RegularCueList EMPTY = new RegularCueList(new Object[0]);
    public final Object[] items;
    public final int size;

    public RegularCueList(Object[] items) {
        this.items = items;
        this.size = items.length;
    }

    @Override
    public Object get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return size;
    }
}
