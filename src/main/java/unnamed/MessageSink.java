/*
 * Handles an incoming binary message and answers through the given MessageReply.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface MessageSink {
    void onMessage(ByteBuffer message, MessageReply reply);
}
