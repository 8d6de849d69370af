/*
 * A Handler bound to the given looper that also keeps the AudioHandler it serves and an integer
 * kind.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class CallbackHandler extends Handler {
    public final AudioHandler callback;
    public final int kind;

    public CallbackHandler(AudioHandler callback, Looper looper, int kind) {
        super(looper);
        this.callback = callback;
        this.kind = kind;
    }
}
