/*
 * Static helpers for four-character codes, non-null strings and base-36 field keys.
 */
package unnamed;

import java.util.Objects;

public abstract class FourCcUtil {
    public static String fourCcToString(int fourCc) {
        // Each byte, from high to low, becomes one character; for example, 0x41424344 gives
        // "ABCD".
        return "" + (char) ((fourCc >> 24) & 255) + (char) ((fourCc >> 16) & 255) + (char) ((fourCc >> 8) & 255) + (char) (fourCc & 255);
    }

    public static String requireNonNullString(String value) {
        return Objects.requireNonNull(value);
    }

    /** The bundle key of a field: its index in base 36. */
    public static String requireFieldIndex(int index) {
        // For example, index 35 gives "z" and index 36 gives "10".
        return Integer.toString(index, 36);
    }
}
