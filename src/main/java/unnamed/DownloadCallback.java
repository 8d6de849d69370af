/*
 * Logs the progress, scheduling, completion and errors of a speech model download through
 * Channel.log, with every line prefixed by the label. For example, the label "en" at 40 percent
 * logs "en download 40%".
 */
package unnamed;

import android.speech.ModelDownloadListener;

public final class DownloadCallback implements ModelDownloadListener {
    public final String label;

    public DownloadCallback(String label) {
        this.label = label;
    }

    @Override
    public final void onProgress(int completedPercent) {
        Channel.log(label + " download " + completedPercent + "%");
    }

    @Override
    public final void onSuccess() {
        Channel.log(label + " download done");
    }

    @Override
    public final void onScheduled() {
        Channel.log(label + " download scheduled");
    }

    @Override
    public final void onError(int error) {
        Channel.log(label + " download error " + error);
    }
}
