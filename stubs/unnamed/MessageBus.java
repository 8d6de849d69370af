// Stand-in for the UI engine's binary messenger (the engine is not part of this project). The native
// side registers handlers and sends to Dart; the Dart side (tests, StartApp) registers its own handlers
// and calls the native side through fromDart. No Dart runs here.
package unnamed;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentHashMap;

public class MessageBus {
    public final ConcurrentHashMap<String, MessageSink> handlers = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, MessageSink> dartHandlers = new ConcurrentHashMap<>();

    public void setMessageHandler(String channel, MessageSink handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    // Native side to Dart: the Dart handler of that channel, else the reply gets null.
    public void send(String channel, ByteBuffer message, MessageReply reply) {
        deliver(dartHandlers.get(channel), message, reply);
    }

    public void setDartHandler(String channel, MessageSink handler) {
        if (handler == null) dartHandlers.remove(channel);
        else dartHandlers.put(channel, handler);
    }

    // Dart side to native: the native handler of that channel, else the reply gets null.
    public void fromDart(String channel, ByteBuffer message, MessageReply reply) {
        deliver(handlers.get(channel), message, reply);
    }

    private static void deliver(MessageSink handler, ByteBuffer message, MessageReply reply) {
        if (handler != null) handler.onMessage(message, reply == null ? r -> { } : reply);
        else if (reply != null) reply.reply(null);
    }
}
