/*
 * Reads a Segment's start time for kind 4; any other kind yields its duration, boxed as a Long.
 */
package unnamed;

import java.util.function.Function;

public final class ValueGetter implements Function {
    public final int kind; // 4: Segment.startTime, 5: Segment.duration

    public ValueGetter(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object value) {
        Segment segment = (Segment) value;
        return kind == 4 ? segment.startTime : segment.duration;
    }
}
