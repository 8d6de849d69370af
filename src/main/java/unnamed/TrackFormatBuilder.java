/*
 * Mutable fields filled in before a TrackFormat is constructed.
 */
package unnamed;

public final class TrackFormatBuilder {
    public String sampleMimeType;
    public DrmData drmData;
    public MetadataList metadata;
}
