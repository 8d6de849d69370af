/*
 * Pairs an Android Context with an integer kind, and both fields are fixed at construction.
 */
package unnamed;

import android.content.Context;

public final class ContextTask {
    public final int kind;
    public final Context context;

    public ContextTask(int kind, Context context) {
        this.kind = kind;
        this.context = context;
    }
}
