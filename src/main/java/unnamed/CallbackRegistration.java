/*
 * Installs a stream handler on a named channel and, when cancelled, removes the channel's message
 * handler.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class CallbackRegistration implements Cancelable {
    /**
     * While this is null, cancel does nothing.
     */
    public ChannelRegistration registration;

    public CallbackRegistration(MessageBus binaryMessenger, String channelName) {
        new ChannelHandle(binaryMessenger, channelName).setHandler(new ChannelStreamHandler(7, this));
    }

    @Override
    public final void cancel() {
        ChannelRegistration registration = this.registration;
        if (registration != null) {
            ChannelHandle channel = registration.channel;
            // Only the first cancel of the still active registration removes the handler
            if (!registration.cancelled.getAndSet(true) && ((AtomicReference) channel.second).get() == registration) {
                // The handler is removed by setting a null handler under the stored channel name
                // on the stored messenger.
                ChannelHandle inner = (ChannelHandle) channel.third;
                ((MessageBus) inner.first).setMessageHandler((String) inner.second, null);
            }
        }
    }

}
