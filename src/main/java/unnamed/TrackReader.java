/*
 * Abstract base that keeps the SampleOutput given at construction.
 */
package unnamed;

public abstract class TrackReader {
    public final SampleOutput output;

    public TrackReader(SampleOutput output) {
        this.output = output;
    }
}
