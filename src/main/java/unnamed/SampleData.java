/*
 * Pairs an int type with a sample ByteBuffer, stored as given.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class SampleData {
    public final int type;
    public final ByteBuffer buffer;

    public SampleData(int type, ByteBuffer buffer) {
        this.type = type;
        this.buffer = buffer;
    }
}
