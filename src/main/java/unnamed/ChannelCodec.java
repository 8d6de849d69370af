/*
 * Converts a single message object to and from bytes.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface ChannelCodec {
    ByteBuffer encodeMessage(Object message);

    Object decodeMessage(ByteBuffer message);
}
