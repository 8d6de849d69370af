/*
 * Holds a mode number and an expected flag for three uses. Mode 0 backs the two shared constants
 * and prints an IncorrectFragmentation message, mode 1 parses the flag from the first bytes of a
 * sample, and mode 3 registers the given looper and the main looper with a registry and leaves the
 * flag false.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

public final class PacketizationMode implements BoxParseError {
    public final int mode;
    public boolean expected;

    public static final PacketizationMode fragmentedInstance = new PacketizationMode(0, true);
    public static final PacketizationMode unfragmentedInstance = new PacketizationMode(0, false);

    public PacketizationMode(Context context, Looper looper, LooperRegistry registry) {
        mode = 3;
        new ContextTask(26, context.getApplicationContext());
        registry.register(looper, null);
        registry.register(Looper.getMainLooper(), null);
    }

    public PacketizationMode(ParseOptions options, SampleData data) throws MalformedDataException {
        mode = 1;
        // Only sample types 6 and 3 are accepted; any other type fails the argument check.
        Checks.checkArgument(data.type == 6 || data.type == 3);
        // At most 4 bytes are copied through a read-only view, so the sample buffer's own position
        // is left untouched.
        byte[] bArr = new byte[Math.min(4, data.buffer.remaining())];
        data.buffer.asReadOnlyBuffer().get(bArr);
        BitReader reader = new BitReader(bArr, bArr.length);
        options.getClass();

        // A set first bit gives expected false; otherwise two more bits are read, and a set bit
        // after them rejects the data with MalformedDataException.
        if (reader.readBit()) {
            this.expected = false;
        } else {
            int bits = reader.readBits(2);
            if (reader.readBit()) {
                if (bits != 3 && bits != 0) {
                    reader.readBit();
                }
                reader.byteAlign();
                throw new MalformedDataException();
            }
            this.expected = true;
        }
    }

    public PacketizationMode(int i, boolean expected) {
        this.mode = i;
        this.expected = expected;
    }

    @Override
    public String toString() {
        switch (mode) {
            case 0:
                return "IncorrectFragmentation{expected=" + !expected + "}";
            default:
                return super.toString();
        }
    }

    public void setExpected(boolean expected) {
        // Assigns only on a real change; the result is the same either way.
        if (this.expected != expected) {
            this.expected = expected;
        }
    }
}
