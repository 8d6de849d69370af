// Stand-in for androidx.media's PlaybackStateCompat, which the served AAR cannot give under this name.
package android.support.v4.media.session;

public final class PlaybackStateCompat {
}
