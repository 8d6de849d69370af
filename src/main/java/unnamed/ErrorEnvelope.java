/*
 * An unchecked exception that carries an error envelope's code and details next to its message.
 */
package unnamed;

public final class ErrorEnvelope extends RuntimeException {
    public final String code;
    public final Object details;

    public ErrorEnvelope(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
