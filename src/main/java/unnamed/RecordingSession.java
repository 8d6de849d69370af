package unnamed;

import android.app.Activity;

import java.io.OutputStream;
import java.util.Map;

/** State of one voice recording, shared with the recording thread (TaskRunnable case 9). */
public final class RecordingSession {
    public final Channel channel;
    public volatile boolean recording;
    public long bytesWritten;
    public OutputStream sink;

    public RecordingSession(Channel channel) {
        this.channel = channel;
    }

    public final void sendEvent(Map map) {
        ((Activity) channel.activity).runOnUiThread(new UiEventTask(channel, map, 1));
    }
}
