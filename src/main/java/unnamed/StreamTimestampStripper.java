/*
 * Adjusts each track format before the sample queue base handles it. DRM data comes from the
 * override when one is set, otherwise from the format, and is then mapped through formatMap by its
 * key. The transport stream timestamp private frame is removed from the metadata, and the format
 * is rebuilt only when the DRM data or metadata actually changed.
 */
package unnamed;

import java.util.Map;

public final class StreamTimestampStripper extends SampleQueueBase {
    public final Map formatMap;
    public DrmData formatOverride;

    public StreamTimestampStripper(ChannelHandle channel, DrmSessionSource drmSessionSource, DrmEventSink drmEventSink, Map map) {
        super(channel, drmSessionSource, drmEventSink);
        this.formatMap = map;
    }

    // Applies DRM data overrides and drops the transport stream timestamp metadata entry
    @Override
    public TrackFormat adjustFormat(TrackFormat format) {
        DrmData drmData = format.drmData;
        if (this.formatOverride != null) {
            drmData = this.formatOverride;
        }
        if (drmData != null) {
            // A key missing from the map keeps the current DRM data.
            DrmData mapped = (DrmData) this.formatMap.get(drmData.key);
            if (mapped != null) {
                drmData = mapped;
            }
        }
        MetadataList metadata = format.metadata;
        if (metadata != null) {
            MetadataEntry[] entries = metadata.entries;
            int length = entries.length;
            // Only the first matching frame is removed; a later duplicate stays.
            int found = -1;
            for (int i = 0; i < length; i++) {
                MetadataEntry entry = entries[i];
                if (entry instanceof PrivateFrame && "com.apple.streaming.transportStreamTimestamp".equals(((PrivateFrame) entry).owner)) {
                    found = i;
                    break;
                }
            }
            if (found != -1) {
                // A lone matching entry leaves no metadata at all, so null is used rather than an
                // empty list.
                if (length == 1) {
                    metadata = null;
                } else {
                    MetadataEntry[] remaining = new MetadataEntry[length - 1];
                    for (int i = 0; i < length; i++) {
                        if (i != found) {
                            // Entries after the removed one shift down by one: for [A, T, B] with
                            // T at 1, A goes to 0 and B to 1.
                            remaining[i < found ? i : i - 1] = entries[i];
                        }
                    }
                    metadata = new MetadataList(remaining);
                }
            }
        }
        // Reference comparison: when nothing changed, the original format goes to the base class
        // without a rebuild.
        if (drmData == format.drmData && metadata == format.metadata) {
            return super.adjustFormat(format);
        }
        TrackFormatBuilder builder = format.buildUpon();
        builder.drmData = drmData;
        builder.metadata = metadata;
        return super.adjustFormat(new TrackFormat(builder));
    }
}
