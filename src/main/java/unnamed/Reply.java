package unnamed;

// The callback of a call to Dart whose outcome nobody waits for.
public final class Reply implements Func {
    public final int kind;

    public Reply(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object o) {
        return UnitValue.INSTANCE;
    }
}
