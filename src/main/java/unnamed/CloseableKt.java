package unnamed;

import java.io.Closeable;

public final class CloseableKt {
    /** Closes after a failure, keeping a close failure as suppressed by the cause. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        try {
            closeable.close();
        } catch (Throwable t) {
            cause.addSuppressed(t);
        }
    }
}
