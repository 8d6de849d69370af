/*
 * Unchecked exception carrying an error code and details besides its message, as PigeonReply
 * builds on failure.
 */
package unnamed;

public final class PlatformException extends RuntimeException {
    public final String code;
    public final Object details;

    public PlatformException(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
