/*
 * A Runnable whose four untyped slots are cast differently for each kind. Kind 0 works off the UI
 * thread. It then posts a follow-up back to the UI thread: a kind 2 PatchTask carrying the output
 * path on success, or an ErrorTask on failure. Kind 1 answers with a map of path, name, MIME and
 * size. Every other kind simply passes its second slot to the result.
 */
package unnamed;

import android.app.Activity;

import java.io.File;

/**
 * kind 0 (activity, patch, out, result): applies the patch to the installed APK, off the UI thread;
 * kind 1 (result, file, FileInfo, mime): replies a picked file; other kinds (result, value): replies value.
 */
public final class PatchTask implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final int kind;

    public PatchTask(Object first, Object second, Object third, Object fourth, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                Activity activity = (Activity) first;
                File out = (File) third;
                ChannelResult result = (ChannelResult) fourth;
                try {
                    // The installed APK's sourceDir is the base the patch is applied to; out
                    // receives what it produces.
                    BuildPatcher.applyPatch(new File(activity.getApplicationInfo().sourceDir), (File) second, out);
                    // Kind 2 falls into default, which replies out's path to the result on the UI
                    // thread.
                    activity.runOnUiThread(new PatchTask(result, out.getPath(), null, null, 2));
                } catch (Exception e) {
                    // Any Exception, not only an I/O one, is answered through ErrorTask on the UI
                    // thread.
                    activity.runOnUiThread(new ErrorTask(result, e, 2));
                }
                break;
            }
            case 1: {
                // size comes from file.length(), which is 0 for a missing file.
                File file = (File) second;
                ((ChannelResult) first).success(MapHelpers.mapOf(new ValuePair[] {
                        new ValuePair("path", file.getPath()), new ValuePair("name", ((FileInfo) third).name),
                        new ValuePair("mime", fourth), new ValuePair("size", file.length()) }));
                break;
            }
            default:
                ((ChannelResult) first).success(second);
                break;
        }
    }
}
