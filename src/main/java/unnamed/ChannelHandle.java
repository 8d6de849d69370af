/*
 * One class plays two roles, depending on what its fields hold. As an outer channel, first is the
 * MessageBus, second is the name, and third is an optional codec for send. setHandler registers an
 * inner ChannelHandle built from the stream handler, a fresh active-sink reference and the outer
 * handle. In that inner role, onMessage decodes listen and cancel calls, replaces or clears the
 * active sink, calls the stream handler, and acknowledges with an encoded null result.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * An event channel (messenger, name), its incoming handler (stream handler, active sink, event
 * channel), or a basic message channel (messenger, name, codec).
 */
public final class ChannelHandle implements MessageSink {
    public final Object first;
    public final Object second;
    public final Object third;

    public ChannelHandle(Object first, Object second) {
        this(first, second, null);
    }

    public ChannelHandle(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * The new AtomicReference is shared between this inner handle and every sink it creates, and
     * ChannelRegistration checks it to tell whether it is still the active sink.
     */
    public void setHandler(ChannelStreamHandler handler) {
        ((MessageBus) first).setMessageHandler((String) second,
                handler == null ? null : new ChannelHandle(handler, new AtomicReference<ChannelRegistration>(), this));
    }

    /**
     * Works only on a handle whose third field is a codec; reply bytes are decoded with that same
     * codec, and a null reply is passed on as null.
     */
    public void send(Object message, PigeonReply reply) {
        ChannelCodec codec = (ChannelCodec) third;
        ((MessageBus) first).send((String) second, codec.encodeMessage(message),
                reply == null ? null : bytes -> reply.reply(bytes == null ? null : codec.decodeMessage(bytes)));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onMessage(ByteBuffer message, MessageReply reply) {
        BuildPatcher codec = BuildPatcher.CODEC_0;
        ChannelStreamHandler handler = (ChannelStreamHandler) first;
        AtomicReference<ChannelRegistration> active = (AtomicReference<ChannelRegistration>) second;
        MethodCall call = codec.decodeMethodCall(message);
        if (call.method.equals("listen")) {
            // A new listen replaces the previous sink, so the older sink stops sending because it
            // is no longer the active one.
            ChannelRegistration sink = new ChannelRegistration(this, new AtomicBoolean());
            active.set(sink);
            handler.onListen(call.arguments, sink);
        } else if (call.method.equals("cancel")) {
            // The reference is cleared before onCancel runs, so any outstanding sink drops events
            // from then on.
            active.set(null);
            handler.onCancel(call.arguments);
        } else {
            // An unknown method gets a null reply and no success envelope.
            reply.reply(null);
            return;
        }
        reply.reply(codec.encodeResult(null));
    }
}
