/*
 * Supplies an object on demand, such as a new speech recognizer.
 */
package unnamed;

public interface Provider {
    Object provide();
}
