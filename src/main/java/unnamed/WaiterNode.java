/*
 * Links a waiting thread to the next node, both fields volatile.
 */
package unnamed;

public final class WaiterNode {
    public volatile Thread thread;
    public volatile WaiterNode next;
}
