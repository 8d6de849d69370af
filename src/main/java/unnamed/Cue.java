/*
 * Holds cue text; toBundle stores it under the key "0", which is index 0 written in base 36.
 */
package unnamed;

import android.os.Bundle;

public final class Cue {
    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putCharSequence(FourCcUtil.requireFieldIndex(0), text);
        return bundle;
    }
}
