/*
 * Implementers supply a Result and an integer key.
 */
package unnamed;

public interface ActionSource {
    Result getResult();

    int getKey();
}
