// Stand-in for androidx.media's R8-named extra binder of a session: holds the session it serves.
package android.support.v4.media.session;

import unnamed.AudioServiceSession;

public final class b {
    public final AudioServiceSession session;

    public b(AudioServiceSession session) {
        this.session = session;
    }
}
