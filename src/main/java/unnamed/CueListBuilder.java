/*
 * Gathers items from collections in the order they are added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

public final class CueListBuilder {
    public final ArrayList items = new ArrayList();

    public CueListBuilder add(Collection list) {
        items.addAll(list);
        return this;
    }

    public RegularCueList build() {
        // Building with nothing added returns the shared EMPTY list instead of a new one.
        return items.isEmpty() ? RegularCueList.EMPTY : new RegularCueList(items.toArray());
    }
}
