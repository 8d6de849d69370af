// Stand-in for androidx.media's MediaSessionCompat.Token as a top-level name: the framework token
// and the session's extra binder.
package android.support.v4.media.session;

public final class MediaSessionCompat$Token {
    public final Object token;
    public final ExtraSession extraBinder;

    public MediaSessionCompat$Token(Object token, ExtraSession extraBinder) {
        this.token = token;
        this.extraBinder = extraBinder;
    }
}
