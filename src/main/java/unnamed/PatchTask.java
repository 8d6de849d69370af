package unnamed;

import android.app.Activity;

import java.io.File;

/**
 * kind 0 (activity, patch, out, result): applies the patch to the installed APK, off the UI thread;
 * kind 1 (result, file, FileInfo, mime): replies a picked file; other kinds (result, value): replies value.
 */
public final class PatchTask implements Runnable {
    public final Object a;
    public final Object b;
    public final Object c;
    public final Object d;
    public final int kind;

    public PatchTask(Object a, Object b, Object c, Object d, int kind) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                Activity activity = (Activity) a;
                File out = (File) c;
                ChannelResult result = (ChannelResult) d;
                try {
                    BuildPatcher.applyPatch(new File(activity.getApplicationInfo().sourceDir), (File) b, out);
                    activity.runOnUiThread(new PatchTask(result, out.getPath(), null, null, 2));
                } catch (Exception e) {
                    activity.runOnUiThread(new ErrorTask(result, e, 2));
                }
                break;
            }
            case 1: {
                File file = (File) b;
                ((ChannelResult) a).success(MapHelpers.mapOf(new ValuePair[] {
                        new ValuePair("path", file.getPath()), new ValuePair("name", ((FileInfo) c).name),
                        new ValuePair("mime", d), new ValuePair("size", file.length()) }));
                break;
            }
            default:
                ((ChannelResult) a).success(b);
                break;
        }
    }
}
