/*
 * A readable data source: open it with a DataSpec, read into buffers, then close it; it also
 * reports its URI and accepts transfer listeners.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;

public interface TransferSource {
    void addTransferListener(TransferListener listener);

    long open(DataSpec dataSpec) throws IOException;

    int read(byte[] buffer, int offset, int length) throws IOException;

    Uri getUri();

    void close() throws IOException;
}
