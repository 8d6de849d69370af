/*
 * Records a chunk source with its start time in microseconds and its sample count, plus whether
 * the source is an encrypted playlist part.
 */
package unnamed;

public final class PendingChunk {
    public final PlaylistEntry chunkSource;
    public final long startTimeUs;
    public final int sampleCount;
    public final boolean hasEncryption;

    public PendingChunk(PlaylistEntry chunkSource, long startTimeUs, int sampleCount) {
        this.chunkSource = chunkSource;
        this.startTimeUs = startTimeUs;
        this.sampleCount = sampleCount;
        // Any source that is not a PlaylistPart counts as unencrypted.
        this.hasEncryption = (chunkSource instanceof PlaylistPart) && ((PlaylistPart) chunkSource).encrypted;
    }
}
