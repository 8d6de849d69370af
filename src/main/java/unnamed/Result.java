/*
 * Wraps a single value of any type in a final field.
 */
package unnamed;

public final class Result {
    public final Object value;

    public Result(Object value) {
        this.value = value;
    }
}
