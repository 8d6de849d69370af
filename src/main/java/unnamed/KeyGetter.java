/*
 * Two shared raw comparators: natural order and its exact reverse.
 */
package unnamed;

import java.util.Comparator;

public abstract class KeyGetter {
    public static final Comparator primary = Comparator.naturalOrder();
    public static final Comparator secondary = Comparator.reverseOrder();
}
