/*
 * A Function that turns a Cue into its Bundle; apply never reads the stored kind.
 */
package unnamed;

import java.util.function.Function;

public final class ToBundleFunction implements Function {
    public final int kind; // 17: Cue -> Bundle

    public ToBundleFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object value) {
        return ((Cue) value).toBundle();
    }
}
