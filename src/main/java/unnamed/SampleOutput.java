/*
 * Marker interface for a sample destination, as kept by TrackReader.
 */
package unnamed;

public interface SampleOutput {
}
