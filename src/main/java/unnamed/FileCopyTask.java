/*
 * Copies an asset from the bundle folder to a destination file on the calling thread. When xz is
 * set, it decompresses the asset on the way. Success or failure is then posted to the activity's
 * UI thread, as the path through PatchTask or an error through ErrorTask.
 */
package unnamed;

import android.app.Activity;

import org.tukaani.xz.XZInputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/** Copies asset bundle/<name> to dest (unpacking xz when asked) and replies dest's path on the UI thread. */
public final class FileCopyTask implements Runnable {
    public final File dest;
    public final Activity activity;
    public final boolean xz;
    public final String name;
    public final ChannelResult result;

    public FileCopyTask(File dest, Activity activity, boolean xz, String name, ChannelResult result) {
        this.dest = dest;
        this.activity = activity;
        this.xz = xz;
        this.name = name;
        this.result = result;
    }

    @Override
    public final void run() {
        try {
            File folder = dest.getParentFile();
            // A File without a parent, such as a bare name, skips the directory creation.
            if (folder != null) folder.mkdirs();
            // The resources close in reverse order, so out closes first and the asset closes last,
            // even when copying throws.
            try (InputStream asset = activity.getAssets().open("bundle/" + name);
                 InputStream in = xz ? new XZInputStream(asset) : asset;
                 FileOutputStream out = new FileOutputStream(dest)) {
                // The copy uses a 64 KiB buffer.
                StreamHelpers.copy(in, out, 65536);
            }
            activity.runOnUiThread(new PatchTask(result, dest.getPath(), null, null, 2));
        } catch (Exception e) {
            // Any failure, including a missing asset or a corrupt xz stream, is reported as
            // copy_failed; a partly written destination file is left in place.
            activity.runOnUiThread(new ErrorTask(result, e, 3));
        }
    }
}
