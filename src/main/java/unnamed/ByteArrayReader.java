/*
 * Holds a byte array with a limit that starts at the array's full length.
 */
package unnamed;

public final class ByteArrayReader {
    public final byte[] data;
    public int limit;

    public ByteArrayReader(byte[] data) {
        this.data = data;
        this.limit = data.length;
    }

    public ByteArrayReader(int limit) {
        // Allocates a zero-filled array of the given size.
        this(new byte[limit]);
    }
}
