/*
 * Callback that sends a binary reply back for one received message.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface MessageReply {
    void reply(ByteBuffer reply);
}
