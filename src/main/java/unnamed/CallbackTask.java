/*
 * Runs onReleased on its target, which must be a ReleaseCallback or the cast throws
 * ClassCastException.
 */
package unnamed;

public final class CallbackTask implements Runnable {
    public final int kind;
    public final Object target;

    public CallbackTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        ((ReleaseCallback) target).onReleased();
    }
}
