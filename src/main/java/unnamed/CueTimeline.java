/*
 * Stores cue segments by time and answers queries about change times and active cues.
 */
package unnamed;

public interface CueTimeline {
    boolean addSegment(Segment segment, long endOffset);

    long getPreviousChangeTime(long time);

    long getNextChangeTime(long time);

    CueList getCuesAtTime(long time);

    void removeOutdated(long time);

    void clear();
}
