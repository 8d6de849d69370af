/*
 * Whitespace helpers based on Character.isWhitespace. isBlank is true for an empty sequence, and
 * trim strips both ends, so "  ab " becomes "ab". lastIndexOfDot returns -1 when the text has no
 * dot.
 */
package unnamed;

public final class StringUtil {
    public static boolean isBlank(CharSequence text) {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) return false;
        }
        return true;
    }

    public static CharSequence trim(CharSequence text) {
        int start = 0, end = text.length();
        while (start < end && Character.isWhitespace(text.charAt(start))) start++;
        while (end > start && Character.isWhitespace(text.charAt(end - 1))) end--;
        return text.subSequence(start, end);
    }

    public static int lastIndexOfDot(String text) {
        return text.lastIndexOf('.');
    }
}
