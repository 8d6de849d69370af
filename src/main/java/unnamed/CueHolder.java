/*
 * Keeps a fixed reference to one SegmentStore.
 */
package unnamed;

public final class CueHolder {
    public final SegmentStore store;

    public CueHolder(SegmentStore store) {
        this.store = store;
    }
}
