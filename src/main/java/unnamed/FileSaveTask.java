/*
 * Saves a file into public storage away from the UI thread: invoke starts a new thread that runs
 * this task. run asks MainActivity to copy the file with the given name and MIME type. It then
 * posts the returned relative path, or an error with the code save_failed, back to the UI thread.
 */
package unnamed;

import ir.galnozo.app.MainActivity;

import java.io.File;

/** Copies a file into public storage on its own thread and replies the relative path on the UI thread. */
public final class FileSaveTask implements PendingAction, Runnable {
    public final ChannelResult result;
    public final MainActivity activity;
    public final String path;
    public final String name;
    public final String mime;

    public FileSaveTask(ChannelResult result, MainActivity activity, String path, String name, String mime) {
        this.result = result;
        this.activity = activity;
        this.path = path;
        this.name = name;
        this.mime = mime;
    }

    @Override
    public final void invoke() {
        // Each invoke starts a new thread, so invoking twice performs the save twice.
        new Thread(this).start();
    }

    @Override
    public final void run() {
        try {
            String relativePath = activity.saveToPublicStorage(new File(path), name, mime);
            // Replies must go through runOnUiThread because run executes on the worker thread.
            activity.runOnUiThread(new PatchTask(result, relativePath, null, null, 2));
        } catch (Exception e) {
            activity.runOnUiThread(new ErrorTask(result, e, 0));
        }
    }
}
