/*
 * Holds a Registry whose SparseArray maps int keys to arbitrary entries.
 */
package unnamed;

import android.util.SparseArray;

public final class StateTable {
    public final Registry registry = new Registry();

    public static final class Registry {
        public final SparseArray<Object> entries = new SparseArray<>();
    }
}
