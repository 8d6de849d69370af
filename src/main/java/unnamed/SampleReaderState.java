/*
 * Per-track reader state: a header buffer built from Checks.DEFAULT_DATA, a 4-byte data buffer,
 * and flags for a pending frame and end of stream.
 */
package unnamed;

public final class SampleReaderState extends TrackReader {
    public final ByteArrayReader headerBuffer;
    public final ByteArrayReader dataBuffer;
    public boolean hasPendingFrame;
    public boolean endOfStream;
    public int sampleFlags;
    public int trackIndex;

    public SampleReaderState(SampleOutput output) {
        super(output);
        this.headerBuffer = new ByteArrayReader(Checks.DEFAULT_DATA);
        this.dataBuffer = new ByteArrayReader(4);
    }
}
