package unnamed;

// The fields NodeFieldUpdaters' head, tail and state updaters swap.
public class FutureBase {
    public volatile ListenerNode head;
    public volatile Object tail;
    public volatile WaiterNode state;
}
