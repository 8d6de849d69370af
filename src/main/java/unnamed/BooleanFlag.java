/*
 * A mutable holder for one boolean, false until it is set.
 */
package unnamed;

public final class BooleanFlag {
    public boolean value;
}
