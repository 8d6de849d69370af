/*
 * Encodes outgoing messages as UTF-8 JSON text, and decodes incoming bytes back into Java lists,
 * maps and scalars. toJson checks the instance registry first, so a registered object, even a
 * List, is sent as its identifier. Lists are converted item by item, and everything else goes
 * through JSONObject.wrap. decodeMessage parses any JSON value and runs it through
 * MethodCall.toJava.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.nio.ByteBuffer;
import java.util.List;

// The pigeon registrar and its JSON codec: a registered instance travels as its identifier.
public final class Registrar implements ChannelCodec {
    public final MessageBus messenger;
    public final InstanceRegistry instanceRegistry;

    public Registrar(MessageBus messenger, InstanceRegistry instanceRegistry) {
        this.messenger = messenger;
        this.instanceRegistry = instanceRegistry;
    }

    public ChannelCodec getCodec() {
        return this;
    }

    @Override
    public ByteBuffer encodeMessage(Object message) {
        // String.valueOf writes a null result as the text null.
        return Utf8Codec.encode(String.valueOf(toJson(message)));
    }

    private Object toJson(Object o) {
        if (instanceRegistry.containsInstance(o)) {
            return instanceRegistry.identifiers.get(o);
        }
        if (o instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List) o) {
                array.put(toJson(item));
            }
            return array;
        }
        return JSONObject.wrap(o);
    }

    @Override
    public Object decodeMessage(ByteBuffer message) {
        try {
            return MethodCall.toJava(new JSONTokener(Utf8Codec.decode(message)).nextValue());
        } catch (JSONException e) {
            // Malformed JSON comes out as an unchecked IllegalArgumentException, with the parse
            // error as its cause.
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }
}
