package unnamed;

import android.content.ComponentName;

/** Func by kind; 2: a ComponentName as its short string. */
public final class StringMapper implements Func {
    public final int kind;

    public StringMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object o) {
        return ((ComponentName) o).flattenToShortString();
    }
}
