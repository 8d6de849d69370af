/*
 * Static guards that throw an unchecked exception with no message when the condition is false;
 * DEFAULT_DATA is a shared empty byte array.
 */
package unnamed;

public abstract class Checks {
    public static final byte[] DEFAULT_DATA = new byte[0];

    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkState(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }
}
