/*
 * A function from one object to another, used as the transform in joinToString.
 */
package unnamed;

public interface Func {
    Object invoke(Object o);
}
