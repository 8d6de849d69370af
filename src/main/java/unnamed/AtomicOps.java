/*
 * Declares field writes on waiter nodes and compare-and-set swaps on a future's head, tail and
 * state. Each cas method reports whether its swap happened.
 */
package unnamed;

public abstract class AtomicOps {
    public abstract void setNext(WaiterNode waiter, WaiterNode next);

    public abstract void setThread(WaiterNode waiter, Thread thread);

    public abstract boolean casHead(FutureBase future, ListenerNode expect, ListenerNode update);

    public abstract boolean casTail(FutureBase future, Object expect, Object update);

    public abstract boolean casState(FutureBase future, WaiterNode expect, WaiterNode update);
}
