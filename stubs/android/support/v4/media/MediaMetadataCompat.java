// Stand-in for androidx.media's MediaMetadataCompat, which the served AAR cannot give under this name.
package android.support.v4.media;

public final class MediaMetadataCompat {
}
