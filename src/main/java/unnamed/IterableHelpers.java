/*
 * Reports a Collection's real size; any other iterable gets 10.
 */
package unnamed;

import java.util.Collection;

public final class IterableHelpers {
    public static int sizeOrDefault(Iterable items) {
        return items instanceof Collection ? ((Collection) items).size() : 10;
    }
}
