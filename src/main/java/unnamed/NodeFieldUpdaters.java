/*
 * Performs the atomic field operations on waiter nodes and futures through field updaters supplied
 * by the caller, one per field. Writes to a waiter's next and thread fields use lazySet, an
 * ordered store without a full fence, while head, tail and state changes go through
 * compare-and-set loops. Each updater passed in must target the matching field of WaiterNode or
 * FutureBase, since every method applies it to that object type.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class NodeFieldUpdaters extends AtomicOps {
    public final AtomicReferenceFieldUpdater threadUpdater;
    public final AtomicReferenceFieldUpdater nextUpdater;
    public final AtomicReferenceFieldUpdater stateUpdater;
    public final AtomicReferenceFieldUpdater headUpdater;
    public final AtomicReferenceFieldUpdater tailUpdater;

    public NodeFieldUpdaters(
            AtomicReferenceFieldUpdater threadUpdater,
            AtomicReferenceFieldUpdater nextUpdater,
            AtomicReferenceFieldUpdater stateUpdater,
            AtomicReferenceFieldUpdater headUpdater,
            AtomicReferenceFieldUpdater tailUpdater
    ) {
        this.threadUpdater = threadUpdater;
        this.nextUpdater = nextUpdater;
        this.stateUpdater = stateUpdater;
        this.headUpdater = headUpdater;
        this.tailUpdater = tailUpdater;
    }

    @Override
    public void setNext(WaiterNode waiter, WaiterNode next) {
        // lazySet is enough here: the store is seen in order with later volatile writes, just not
        // immediately.
        this.nextUpdater.lazySet(waiter, next);
    }

    @Override
    public void setThread(WaiterNode waiter, Thread thread) {
        this.threadUpdater.lazySet(waiter, thread);
    }

    @Override
    public boolean casHead(FutureBase future, ListenerNode expect, ListenerNode update) {
        AtomicReferenceFieldUpdater updater;
        // Retries the CAS while the field still holds expect, so a spurious failure doesn't report
        // false; once another thread has changed the field, the method returns false.
        do {
            updater = this.headUpdater;
            if (updater.compareAndSet(future, expect, update)) {
                return true;
            }
        } while (updater.get(future) == expect);
        return false;
    }

    @Override
    public boolean casTail(FutureBase future, Object expect, Object update) {
        AtomicReferenceFieldUpdater updater;
        do {
            updater = this.tailUpdater;
            if (updater.compareAndSet(future, expect, update)) {
                return true;
            }
        } while (updater.get(future) == expect);
        return false;
    }

    @Override
    public boolean casState(FutureBase future, WaiterNode expect, WaiterNode update) {
        AtomicReferenceFieldUpdater updater;
        do {
            updater = this.stateUpdater;
            if (updater.compareAndSet(future, expect, update)) {
                return true;
            }
        } while (updater.get(future) == expect);
        return false;
    }
}
