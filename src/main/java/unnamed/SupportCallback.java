/*
 * Logs recognition support answers and error codes under its label; it only logs and passes
 * nothing on.
 */
package unnamed;

import android.speech.RecognitionSupport;
import android.speech.RecognitionSupportCallback;

public final class SupportCallback implements RecognitionSupportCallback {
    public final String label;

    public SupportCallback(String label) {
        this.label = label;
    }

    @Override
    public final void onSupportResult(RecognitionSupport support) {
        Channel.log(label + " support: " + support);
    }

    @Override
    public final void onError(int error) {
        Channel.log(label + " support error " + error);
    }
}
