/*
 * Callback contract that associates a value with an Android Looper.
 */
package unnamed;

import android.os.Looper;

public interface LooperRegistry {
    void register(Looper looper, Object value);
}
