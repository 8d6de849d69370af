package unnamed;

// A call's outcome: a value, or a Throwable for a failure.
public final class ResultWrapper {
    public final Object value;

    public ResultWrapper(Object value) {
        this.value = value;
    }
}
