/*
 * A ContextProvider that always returns the state object it was built with.
 */
package unnamed;

public final class SegmentContext implements ContextProvider {
    public final Object state;

    public SegmentContext(Object state) {
        this.state = state;
    }

    @Override
    public Object getState() {
        return state;
    }
}
