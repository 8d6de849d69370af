/*
 * Holds a CueBuilder and a SegmentContext together, with no behavior.
 */
package unnamed;

public final class SegmentStore {
    public final CueBuilder cueBuilder;
    public final SegmentContext context;

    public SegmentStore(CueBuilder cueBuilder, SegmentContext context) {
        this.cueBuilder = cueBuilder;
        this.context = context;
    }
}
