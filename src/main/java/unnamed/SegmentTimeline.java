/*
 * Keeps timed segments in a list ordered by start time and answers which cues are active and when
 * the active set changes. addSegment inserts in order. The change-time queries and getCuesAtTime
 * scan from the front and stop at the first segment starting after the query time. removeOutdated
 * drops segments that have ended. Cues of overlapping segments are merged in the order set by the
 * static comparator.
 */
package unnamed;

import java.util.ArrayList;

public final class SegmentTimeline implements CueTimeline {
    /**
     * Two comparators combined; getCuesAtTime sorts the active segments with this before merging
     * their cues.
     */
    public static final ComparatorPair comparator;
    public final ArrayList segments = new ArrayList<>();

    static {
        comparator = new ComparatorPair(
                new ComparatorOf(new ValueGetter(4), KeyGetter.primary),
                new ComparatorOf(new ValueGetter(5), KeyGetter.secondary));
    }

    @Override
    public final boolean addSegment(Segment segment, long endOffset) {
        long start = segment.startTime;
        // Start time and duration may not be the sentinel -9223372036854775807;
        // getPreviousChangeTime returns the same sentinel when it has no answer.
        Checks.checkArgument(start != -9223372036854775807L);
        Checks.checkArgument(segment.duration != -9223372036854775807L);

        // The return value tells whether endOffset falls inside [start, end) of the new segment.
        boolean visible = start <= endOffset && endOffset < segment.endTime;
        ArrayList segments = this.segments;

        // Scanning from the back places the segment after the last one with an equal or earlier
        // start, so equal starts keep arrival order. For example, adding start 5 to starts [2, 5,
        // 9] gives [2, 5, 5, 9].
        for (int i = segments.size() - 1; i >= 0; --i) {
            if (start >= ((Segment) segments.get(i)).startTime) {
                segments.add(i + 1, segment);
                return visible;
            }
        }

        segments.add(0, segment);
        return visible;
    }

    @Override
    public final long getPreviousChangeTime(long time) {
        ArrayList segments = this.segments;
        // Returns the latest boundary at or before time, taken from ends at or before it and
        // starts at or before it. For segments [0,5) and [3,10) at time 7, end 5 and start 3 give
        // 5.
        if (!segments.isEmpty() && time >= ((Segment) segments.get(0)).startTime) {
            long result = ((Segment) segments.get(0)).startTime;
            for (int i = 0; i < segments.size(); i++) {
                long startTime = ((Segment) segments.get(i)).startTime;
                long endTime = ((Segment) segments.get(i)).endTime;
                if (endTime <= time) {
                    result = Math.max(result, endTime);
                } else {
                    // The list is ordered by start, so the first segment starting after time ends
                    // the scan.
                    if (startTime > time) {
                        return result;
                    }
                    result = Math.max(result, startTime);
                }
            }
            return result;
        }
        return -9223372036854775807L;
    }

    @Override
    public final long getNextChangeTime(long time) {
        long nextChangeTime = -9223372036854775807L;
        // Takes the earliest end among segments active at time and the first start after it. For
        // [0,5), [3,10), [12,15) at time 4, ends 5 and 10 and start 12 give 5.
        for (int i = 0; i < segments.size(); i++) {
            long startTime = ((Segment) segments.get(i)).startTime;
            long endTime = ((Segment) segments.get(i)).endTime;
            if (time < startTime) {
                nextChangeTime = nextChangeTime == -9223372036854775807L ? startTime : Math.min(nextChangeTime, startTime);
                break;
            }
            if (time < endTime) {
                nextChangeTime = nextChangeTime == -9223372036854775807L ? endTime : Math.min(nextChangeTime, endTime);
            }
        }
        // With no later boundary the result is Long.MIN_VALUE, not the sentinel used above.
        return nextChangeTime != -9223372036854775807L ? nextChangeTime : Long.MIN_VALUE;
    }

    @Override
    public final CueList getCuesAtTime(long time) {
        ArrayList segments = this.segments;
        if (!segments.isEmpty() && time >= ((Segment) segments.get(0)).startTime) {
            ArrayList activeSegments = new ArrayList();
            for (int i = 0; i < segments.size(); i++) {
                Segment segment = ((Segment) segments.get(i));
                // The interval is half-open, so a segment ending exactly at time is not active.
                if (time >= segment.startTime && time < segment.endTime) {
                    activeSegments.add(segment);
                }
                if (time < segment.startTime) {
                    break;
                }
            }
            RegularCueList sortedSegments = CueList.sortedCopyOf(comparator, activeSegments);
            CueListBuilder builder = CueList.builder();
            for (int i = 0; i < sortedSegments.size; i++) {
                builder.add(((Segment) sortedSegments.get(i)).cues);
            }
            return builder.build();
        }
        return RegularCueList.EMPTY;
    }

    @Override
    public final void removeOutdated(long time) {
        ArrayList segments = this.segments;
        int i = 0;
        while (i < segments.size()) {
            long startTime = ((Segment) segments.get(i)).startTime;
            // Strict comparisons keep a segment whose end equals time. After a removal, i steps
            // back so the next segment is not skipped.
            if (time > startTime && time > ((Segment) segments.get(i)).endTime) {
                segments.remove(i);
                i--;
            } else if (time < startTime) {
                // reached the first non-outdated segment
                break;
            }
            i++;
        }
    }

    @Override
    public final void clear() {
        segments.clear();
    }
}
