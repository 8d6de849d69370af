package unnamed;

import java.util.Map;

/** Sends an event on the UI thread: 0 to the transcribe event sink, 1 as "event" on a Channel. */
public final class UiEventTask implements Runnable {
    public final Object target;
    public final Map map;
    public final int kind;

    public UiEventTask(Object target, Map map, int kind) {
        this.target = target;
        this.map = map;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 1) {
            ((Channel) target).invokeMethod("event", map, null);
            return;
        }
        ChannelRegistration sink = ((TranscribePlugin) target).eventSink;
        if (sink != null) sink.success(map);
    }
}
