/*
 * Joins any iterable into one string using a separator, a prefix, a postfix and an optional
 * per-item transform.
 */
package unnamed;

public final class CollectionHelpers {
    // mask bits mark defaulted arguments: 1 separator ", ", 2 prefix "", 4 postfix "", 32 transform.
    public static String joinToString(Iterable items, CharSequence separator, CharSequence prefix,
                                      CharSequence postfix, Func transform, int mask) {
        if ((mask & 1) != 0) separator = ", ";
        if ((mask & 2) != 0) prefix = "";
        if ((mask & 4) != 0) postfix = "";
        if ((mask & 32) != 0) transform = null;
        StringBuilder sb = new StringBuilder(prefix);
        boolean first = true;
        for (Object item : items) {
            // For example, the items 1, 2 and 3 with the defaults give "1, 2, 3"; an empty
            // iterable gives just the prefix followed by the postfix.
            if (!first) sb.append(separator);
            first = false;
            // String.valueOf turns a null item, or a null result of the transform, into the text
            // null.
            sb.append(String.valueOf(transform != null ? transform.invoke(item) : item));
        }
        return sb.append(postfix).toString();
    }
}
