/*
 * Exposes a slice of a file as an InputStream by seeking to the offset once and then counting down
 * remaining with each read.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/** Reads exactly length bytes of file from offset. */
public final class FileRangeInputStream extends InputStream {
    public final RandomAccessFile file;
    public long remaining;

    public FileRangeInputStream(File file, long offset, long length) throws IOException {
        this.file = new RandomAccessFile(file, "r");
        this.file.seek(offset);
        this.remaining = length;
    }

    @Override
    public int read() throws IOException {
        // Once the slice is used up, reads return -1 even if the file goes on.
        if (remaining <= 0) return -1;
        int b = file.read();
        if (b >= 0) remaining--;
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        if (remaining <= 0) return -1;
        // For example, with 100 bytes remaining a request for 4096 reads at most 100 bytes. If the
        // file ends first, the -1 from the file is passed on and remaining is left unchanged.
        int n = file.read(buffer, offset, (int) Math.min(count, remaining));
        if (n > 0) remaining -= n;
        return n;
    }

    @Override
    public void close() throws IOException {
        file.close();
    }
}
