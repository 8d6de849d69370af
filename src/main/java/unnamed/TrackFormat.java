/*
 * A track format built from a TrackFormatBuilder. buildUpon puts the same three field values into
 * a fresh builder, so a changed copy can be made without touching this instance.
 */
package unnamed;

public final class TrackFormat {
    public final String sampleMimeType;
    public final DrmData drmData;
    public final MetadataList metadata;

    public TrackFormat(TrackFormatBuilder builder) {
        this.sampleMimeType = builder.sampleMimeType;
        this.drmData = builder.drmData;
        this.metadata = builder.metadata;
    }

    public TrackFormatBuilder buildUpon() {
        TrackFormatBuilder builder = new TrackFormatBuilder();
        builder.sampleMimeType = sampleMimeType;
        builder.drmData = drmData;
        builder.metadata = metadata;
        return builder;
    }
}
