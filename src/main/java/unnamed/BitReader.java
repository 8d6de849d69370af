/*
 * Reads values bit by bit from a byte array, tracking a byte offset and a bit offset within that
 * byte, with 0 as the most significant bit.
 */
package unnamed;

/** Reads bits most significant first. */
public final class BitReader {
    public final byte[] data;
    public final int byteLimit;
    public int byteOffset;
    public int bitOffset;

    public BitReader(byte[] data, int byteLimit) {
        this.data = data;
        this.byteLimit = byteLimit;
    }

    public boolean readBit() {
        return readBits(1) == 1;
    }

    public int readBits(int count) {
        int value = 0;
        for (int i = 0; i < count; i++) {
            // For example, if data[0] is 0b10100000, readBits(3) reads the bits 1, 0 and 1,
            // returns 5 and leaves bitOffset at 3.
            value = (value << 1) | ((data[byteOffset] >> (7 - bitOffset)) & 1);
            if (++bitOffset == 8) {
                bitOffset = 0;
                byteOffset++;
            }
        }
        return value;
    }

    public void byteAlign() {
        // Skips to the start of the next byte, and does nothing when the reader is already
        // aligned.
        if (bitOffset != 0) {
            bitOffset = 0;
            byteOffset++;
        }
    }
}
