package unnamed;

public final class CueBuilder {
    public CueList cues;
    public Cue playing;
    public Cue reading;
    public Cue current;
    public Config config;
    public Object state;

    /** playing when the list holds it, else the first cue (null for an empty list). */
    public static Cue resolveCurrent(SegmentContext context, CueList cues, Cue playing, Config config) {
        if (cues.contains(playing)) {
            return playing;
        }
        return cues.isEmpty() ? null : (Cue) cues.get(0);
    }

    public void update(Object state) {
        this.state = state;
    }
}
