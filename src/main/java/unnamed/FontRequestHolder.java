/*
 * Keeps a fixed reference to one Context.
 */
package unnamed;

import android.content.Context;

public final class FontRequestHolder {
    public final Context context;

    public FontRequestHolder(Context context) {
        this.context = context;
    }
}
