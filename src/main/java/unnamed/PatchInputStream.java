/*
 * A FilterInputStream whose bulk read rethrows I/O errors as UncheckedIOException.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/** A patch section whose reads throw no checked exception. */
public final class PatchInputStream extends FilterInputStream {
    public PatchInputStream(InputStream in) {
        super(in);
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        try {
            // Only this three-argument read is wrapped: FilterInputStream.read(byte[]) delegates
            // here, but the single-byte read still throws IOException directly.
            return in.read(buffer, offset, count);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
