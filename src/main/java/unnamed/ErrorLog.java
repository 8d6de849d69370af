/*
 * report never returns normally; it always throws IllegalStateException with the message.
 */
package unnamed;

public final class ErrorLog {
    public static void report(String message) {
        throw new IllegalStateException(message);
    }
}
