/*
 * Static helpers that read and set the media URI of a platform MediaDescription.
 */
package unnamed;

import android.media.MediaDescription;
import android.net.Uri;

public abstract class MediaDescriptionHelper {
    public static Uri getUri(MediaDescription description) {
        return description.getMediaUri();
    }

    public static void setUri(MediaDescription.Builder builder, Uri uri) {
        builder.setMediaUri(uri);
    }
}
