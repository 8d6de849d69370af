// Stand-in for the UI engine itself (not part of this project): it only holds the messenger.
package unnamed;

public class EngineCore {
    public MessageBus messenger = new MessageBus();
}
