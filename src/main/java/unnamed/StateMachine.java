package unnamed;

import android.util.SparseArray;

// Results go into the table; refresh applies the table when it is dirty.
public final class StateMachine {
    public final StateTable table = new StateTable();
    public boolean dirty;
    public SparseArray<Object> applied = new SparseArray<>();

    public void refresh() {
        if (dirty) {
            dirty = false;
            applied = table.registry.entries.clone();
        }
    }
}
