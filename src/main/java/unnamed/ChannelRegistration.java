package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The event sink of one listen: events go out while it is not cancelled and still the active one.
 */
public final class ChannelRegistration {
    public final ChannelHandle channel;
    public final AtomicBoolean cancelled;

    public ChannelRegistration(ChannelHandle channel, AtomicBoolean cancelled) {
        this.channel = channel;
        this.cancelled = cancelled;
    }

    public void success(Object event) {
        if (cancelled.get() || ((AtomicReference) channel.second).get() != this) return;
        ChannelHandle outer = (ChannelHandle) channel.third;
        ((MessageBus) outer.first).send((String) outer.second, BuildPatcher.CODEC_0.encodeResult(event), null);
    }
}
