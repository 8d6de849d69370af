package ir.galnozo.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;

import unnamed.MessageBus;
import unnamed.Utf8Codec;

/**
 * Plays the Dart side of the engine's messenger in tests.
 */
public final class Dart {
    public static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static MessageBus bus() {
        return EngineStore.host.engine.messenger;
    }

    public static String call(String channel, String method, String argsJson) {
        return send(channel, "{\"method\":\"" + method + "\",\"args\":" + argsJson + "}");
    }

    // Sends a JSON message, idles the main looper until the reply or 10 s; the reply's text or null.
    public static String send(String channel, String json) {
        return await(ask(channel, json));
    }

    static final Object PENDING = new Object();

    // Sends a JSON message; the reference holds PENDING until the reply's text (or null) comes.
    public static AtomicReference<Object> ask(String channel, String json) {
        AtomicReference<Object> reply = new AtomicReference<>(PENDING);
        bus().fromDart(channel, Utf8Codec.encode(json), r -> reply.set(r == null ? null : Utf8Codec.decode(r)));
        return reply;
    }

    public static String await(AtomicReference<Object> reply) {
        for (long end = System.currentTimeMillis() + 10000; reply.get() == PENDING && System.currentTimeMillis() < end; ) idle();
        Object value = reply.get();
        return value instanceof String ? (String) value : null;
    }

    // The messages the app sends to Dart on the channel from now on, as JSON texts.
    public static List<String> sent(String channel) {
        List<String> list = new CopyOnWriteArrayList<>();
        bus().setDartHandler(channel, (message, r) -> {
            list.add(Utf8Codec.decode(message));
            r.reply(null);
        });
        return list;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
