/*
 * An IOException that wraps a cause together with an integer reason code.
 */
package unnamed;

import java.io.IOException;

public final class DatagramSourceException extends IOException {
    public final int reason;

    public DatagramSourceException(Throwable cause, int reason) {
        super(cause);
        this.reason = reason;
    }
}
