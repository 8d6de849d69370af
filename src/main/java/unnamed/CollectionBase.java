/*
 * Gives collections a bracketed, comma-separated toString, for example [1, 2, 3].
 */
package unnamed;

import java.util.AbstractCollection;

public abstract class CollectionBase extends AbstractCollection {
    @Override
    public String toString() {
        return CollectionHelpers.joinToString(this, ", ", "[", "]", new MappingFunction(0, this), 0);
    }
}
