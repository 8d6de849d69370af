/*
 * Tells whether a format's MIME is metadata, and creates its decoder.
 */
package unnamed;

public interface MetadataDecoderProvider {
    MetadataDecoder createDecoder(TrackFormat format);

    boolean isMetadataMime(TrackFormat format);
}
