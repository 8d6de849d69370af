/*
 * Transforms one long value into another.
 */
package unnamed;

public interface TimeMapping {
    long transform(long value);
}
