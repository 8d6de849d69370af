/*
 * Wraps a platform MediaSession for the audio service and keeps the session state (player,
 * callback, playback state, metadata, queue) behind one lock. The constructor creates the session
 * and pairs its token with an ExtraSession bound to this object. It also enables media-button and
 * transport-control handling. setCallback installs an AudioHandler on the platform session and
 * links the handler back to this object.
 */
package unnamed;

import android.media.session.MediaSession;
import android.os.Handler;
import android.os.RemoteCallbackList;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat$Token;
import android.support.v4.media.session.PlaybackStateCompat;

import com.ryanheise.audioservice.AudioService;

import java.lang.ref.WeakReference;
import java.util.List;

public class AudioServiceSession {
    public final android.support.v4.media.session.ExtraSession sessionCallback;
    public final MediaSession session;
    public final MediaSessionCompat$Token sessionToken;
    public final Object lock = new Object();
    public final RemoteCallbackList controllers = new RemoteCallbackList();
    public AudioHandler callback;
    public AudioPlayer player;
    public boolean active;
    public int ratingType;
    public PlaybackStateCompat playbackState;
    public MediaMetadataCompat metadata;
    public List queue;
    public int mediaButtonMode;

    public AudioServiceSession(AudioService service) {
        this.session = this.createMediaSession(service);
        this.sessionCallback = new android.support.v4.media.session.ExtraSession(this);
        // The compat token wraps the platform token together with sessionCallback, so it must be
        // built after that callback object exists.
        this.sessionToken = new MediaSessionCompat$Token(this.session.getSessionToken(), this.sessionCallback);
        this.session.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
    }

    public MediaSession createMediaSession(AudioService service) {
        return new MediaSession(service, "media-session");
    }

    public AudioPlayer getPlayer() {
        synchronized (this.lock) {
            return this.player;
        }
    }

    public void setPlayer(AudioPlayer player) {
        synchronized (this.lock) {
            this.player = player;
        }
    }

    public final void setCallback(AudioHandler callback, Handler handler) {
        synchronized (this.lock) {
            this.callback = callback;
            // A null callback detaches the platform callback. Otherwise its platformCallback
            // receives events on the given handler's thread.
            this.session.setCallback(callback == null ? null : callback.platformCallback, handler);
            if (callback != null) {
                synchronized (callback.lock) {
                    // The back reference is weak, so the handler does not keep this session alive.
                    callback.sessionRef = new WeakReference(this);
                    if (callback.handler != null) {
                        // Messages queued on the old handler are dropped before it is replaced, so
                        // no stale event reaches the callback after the switch.
                        callback.handler.removeCallbacksAndMessages((Object) null);
                    }

                    // A null Handler leaves the callback with no handler of its own. Otherwise a
                    // CallbackHandler is built on the same looper.
                    callback.handler = handler != null ? new CallbackHandler(callback, handler.getLooper(), 2) : null;
                }
            }

        }
    }
}
