package unnamed;

/**
 * Stream handler of an event channel; kind picks whose sink field it keeps.
 */
public final class ChannelStreamHandler {
    public final int kind;
    public final Object target;

    public ChannelStreamHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public void onListen(Object arguments, ChannelRegistration sink) {
        setSink(sink);
    }

    public void onCancel(Object arguments) {
        setSink(null);
    }

    private void setSink(ChannelRegistration sink) {
        if (kind == 15) ((TranscribePlugin) target).eventSink = sink;
        else ((CallbackRegistration) target).registration = sink;
    }
}
