/*
 * Implementers expose one state object through getState.
 */
package unnamed;

public interface ContextProvider {
    Object getState();
}
