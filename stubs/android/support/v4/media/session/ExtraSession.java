// Stand-in for androidx.media's extra binder of a session, which the served AAR keeps private: holds
// the session it serves.
package android.support.v4.media.session;

import unnamed.AudioServiceSession;

public final class ExtraSession {
    public final AudioServiceSession session;

    public ExtraSession(AudioServiceSession session) {
        this.session = session;
    }
}
