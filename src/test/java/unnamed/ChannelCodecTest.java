/*
 * Exercises the JSON method codec and the channel classes over an in-memory MessageBus. The codec
 * checks encode calls, results and errors as UTF-8 JSON and decode them back; malformed input must
 * raise IllegalArgumentException, while a well-formed error envelope raises ErrorEnvelope. The
 * channel checks send calls both ways through the bus and record each outcome as one line of text,
 * so the assertions check both content and arrival order. The event check runs a listen, listen,
 * cancel cycle in which only the newest registration forwards events.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelCodecTest {
    /**
     * One shared codec for every encode and decode here, so the expected JSON strings pin down its
     * exact output format.
     */
    static final BuildPatcher CODEC = BuildPatcher.CODEC_0;
    /**
     * Filled in call order by recorder, so comparing whole lists also checks the order in which
     * replies arrived.
     */
    final List<String> results = new ArrayList<>();
    /**
     * Turns each outcome into one line of text; for example error("bad", "no", 3) becomes "error
     * bad no 3".
     */
    final ChannelResult recorder = new ChannelResult() {
        public void success(Object result) { results.add("success " + result); }
        public void error(String code, String message, Object details) { results.add("error " + code + " " + message + " " + details); }
        public void notImplemented() { results.add("notImplemented"); }
    };

    /**
     * Null passes through, so a test can assert that a handler sent no reply at all.
     */
    static String text(java.nio.ByteBuffer buffer) {
        return buffer == null ? null : Utf8Codec.decode(buffer);
    }

    /**
     * Passes only when decoding throws IllegalArgumentException; any other exception fails the
     * test, and a normal return reaches fail with the input as message. With call false, a null
     * json reaches decodeEnvelope as a null buffer.
     */
    static void rejected(String json, boolean call) {
        try {
            if (call) CODEC.decodeMethodCall(Utf8Codec.encode(json));
            else CODEC.decodeEnvelope(json == null ? null : Utf8Codec.encode(json));
            fail(json);
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void jsonCodecEnvelopes() {
        MethodCall call = CODEC.decodeMethodCall(Utf8Codec.encode("{\"method\":\"m\",\"args\":{\"a\":[1,null],\"b\":null}}"));
        assertEquals("m", call.method);
        // When args is a JSON object, arguments are read by key, and a null inside a list stays a
        // list element.
        assertEquals(Arrays.asList(1, null), call.argument("a"));
        assertNull(call.argument("b"));
        // A non-map argument is written as-is under args.
        assertEquals("{\"method\":\"m\",\"args\":\"x\"}", text(CODEC.encodeMethodCall(new MethodCall("m", "x"))));
        // Trailing content after a complete object, a non-string method and a missing method are
        // each rejected.
        rejected("{\"method\":\"m\"} {}", true);
        rejected("{\"method\":1}", true);
        rejected("{\"args\":1}", true);

        // A success is a one-element array, an error is a three-element array of code, message and
        // details, and the trace form adds a fourth element under the code error.
        assertEquals("[\"x\"]", text(CODEC.encodeResult("x")));
        assertEquals("[null]", text(CODEC.encodeResult(null)));
        assertEquals("[\"c\",\"m\",null]", text(CODEC.encodeError("c", "m", null)));
        assertEquals("[\"error\",\"m\",null,\"t\"]", text(CODEC.encodeErrorWithTrace("m", "t")));
        assertEquals("v", CODEC.decodeEnvelope(Utf8Codec.encode("[\"v\"]")));
        assertNull(CODEC.decodeEnvelope(Utf8Codec.encode("[null]")));
        // A well-formed error envelope is thrown rather than returned, and carries its code,
        // message and details.
        try {
            CODEC.decodeEnvelope(Utf8Codec.encode("[\"c\",null,{\"k\":1}]"));
            fail();
        } catch (ErrorEnvelope e) {
            assertEquals("c", e.code);
            assertNull(e.getMessage());
            assertEquals("{\"k\":1}", e.details.toString());
        }
        // A non-string code, a two-element array, trailing data and a null buffer all count as
        // malformed.
        rejected("[1,\"m\",null]", false);
        rejected("[\"a\",\"b\"]", false);
        rejected("[\"v\"] 1", false);
        rejected(null, false);
    }

    @Test
    public void channelRepliesAndCalls() {
        MessageBus bus = new MessageBus();
        Channel channel = new Channel(bus, "c");
        // No Dart handler is installed yet, so the call ends in notImplemented, which becomes the
        // first recorded result.
        channel.invokeMethod("none", null, recorder);
        // The Dart side echoes the arguments for method ok and answers any other method with an
        // error envelope.
        bus.setDartHandler("c", (message, reply) -> {
            MethodCall call = CODEC.decodeMethodCall(message);
            reply.reply(call.method.equals("ok") ? CODEC.encodeResult(call.arguments) : CODEC.encodeError("bad", "no", 3));
        });
        channel.invokeMethod("ok", 5, recorder);
        channel.invokeMethod("fail", null, recorder);
        assertEquals(Arrays.asList("notImplemented", "success 5", "error bad no 3"), results);

        // An exception thrown by the handler must come back as an error envelope rather than
        // propagate out of fromDart.
        channel.setCallHandler((call, result) -> {
            if (call.method.equals("throw")) throw new IllegalStateException("boom");
            result.notImplemented();
        });
        List<String> replies = new ArrayList<>();
        bus.fromDart("c", CODEC.encodeMethodCall(new MethodCall("throw", null)), r -> replies.add(text(r)));
        bus.fromDart("c", CODEC.encodeMethodCall(new MethodCall("other", null)), r -> replies.add(text(r)));
        // The reply carries the exception message, then a trace that begins with the exception's
        // toString.
        assertTrue(replies.get(0), replies.get(0).startsWith("[\"error\",\"boom\",null,\"java.lang.IllegalStateException: boom"));
        // notImplemented replies with a null buffer.
        assertNull(replies.get(1));
    }

    @Test
    public void eventChannelSendsOnlyToActiveSink() {
        MessageBus bus = new MessageBus();
        List<String> events = new ArrayList<>();
        // Each event that reaches Dart is recorded as decoded text, so success("a") shows up as
        // ["a"].
        bus.setDartHandler("e", (message, reply) -> events.add(text(message)));
        CallbackRegistration registration = new CallbackRegistration(bus, "e");
        // Each listen replaces registration with a new sink; first keeps the old one so the test
        // can show it stops forwarding.
        bus.fromDart("e", CODEC.encodeMethodCall(new MethodCall("listen", null)), r -> { });
        ChannelRegistration first = registration.registration;
        first.success("a");
        bus.fromDart("e", CODEC.encodeMethodCall(new MethodCall("listen", null)), r -> { });
        first.success("stale");
        registration.registration.success("b");
        // Cancel clears the registration; after that the old sink still sends nothing.
        bus.fromDart("e", CODEC.encodeMethodCall(new MethodCall("cancel", null)), r -> { });
        assertNull(registration.registration);
        first.success("late");
        // Only a and b arrive, because stale and late went through a replaced or cancelled sink.
        assertEquals(Arrays.asList("[\"a\"]", "[\"b\"]"), events);
    }
}
