package unnamed;

import android.media.session.MediaSession;

import java.lang.ref.WeakReference;

// A session callback: the platform callback it attaches, and the session and handler it is bound to.
public class AudioHandler {
    public final MediaSession.Callback platformCallback = new MediaSession.Callback() {
    };
    public final Object lock = new Object();
    public WeakReference sessionRef;
    public CallbackHandler handler;
}
