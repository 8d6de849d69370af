/*
 * Base sample queue holding a channel handle, a DRM session source and an event sink. adjustFormat
 * returns the format unchanged, so a subclass can override it.
 */
package unnamed;

public class SampleQueueBase {
    public final ChannelHandle channel;
    public final DrmSessionSource drmSessionSource;
    public final DrmEventSink drmEventSink;

    public SampleQueueBase(ChannelHandle channel, DrmSessionSource drmSessionSource, DrmEventSink drmEventSink) {
        this.channel = channel;
        this.drmSessionSource = drmSessionSource;
        this.drmEventSink = drmEventSink;
    }

    public TrackFormat adjustFormat(TrackFormat format) {
        return format;
    }
}
