/*
 * A timed group of cues; endTime is startTime plus duration, so 1000 and 500 give 1500.
 */
package unnamed;

public final class Segment {
    public final CueList cues;
    public final long startTime;
    public final long duration;
    public final long endTime;

    public Segment(CueList cues, long startTime, long duration) {
        this.cues = cues;
        this.startTime = startTime;
        this.duration = duration;
        this.endTime = startTime + duration;
    }
}
