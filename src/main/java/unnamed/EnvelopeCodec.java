/*
 * Converts method calls, success results and error envelopes to and from ByteBuffers, and
 * decodeEnvelope yields the result that an envelope carries.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface EnvelopeCodec {
    ByteBuffer encodeMethodCall(MethodCall methodCall);

    MethodCall decodeMethodCall(ByteBuffer message);

    ByteBuffer encodeResult(Object result);

    ByteBuffer encodeError(String code, String message, Object details);

    ByteBuffer encodeErrorWithTrace(String message, String trace);

    Object decodeEnvelope(ByteBuffer envelope);
}
