/*
 * A speech recognition listener for one clip that reports back to TranscribePlugin through
 * notifyProgress. On results it passes on only the first recognized text. On an error it may retry
 * once with the explicit service; otherwise it reports null. Every other recognizer event is
 * ignored.
 */
package unnamed;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/** Listener of one clip's recognizer; handled is shared with TranscribePlugin.notifyProgress. */
public final class RecognitionCallback implements RecognitionListener {
    public final TranscribePlugin plugin;
    public final BooleanFlag handled;

    public RecognitionCallback(TranscribePlugin plugin, BooleanFlag handled) {
        this.plugin = plugin;
        this.handled = handled;
    }

    @Override
    public final void onResults(Bundle results) {
        ArrayList<String> texts = results == null ? null : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Example: results ["hello", "hallo"] report "hello"; a missing bundle, a missing list or
        // an empty list reports null.
        TranscribePlugin.notifyProgress(handled, plugin, texts == null || texts.isEmpty() ? null : texts.get(0));
    }

    @Override
    public final void onError(int error) {
        // The default recognizer failing: the same clip once more with the explicit service.
        if (!handled.value && !plugin.useGoogleService) {
            // Either flag blocks another retry: a second error on this listener, or any error once
            // the service flag is set, falls through to notifyProgress with null.
            handled.value = true;
            plugin.useGoogleService = true;
            // Posting to the decor view runs the retry later on the UI thread, after this callback
            // returns, rather than inside it.
            plugin.activity.getWindow().getDecorView().post(new NextClipTask(plugin, 0));
            return;
        }
        TranscribePlugin.notifyProgress(handled, plugin, null);
    }

    /**
     * The remaining listener events carry nothing this flow uses.
     */
    @Override public final void onReadyForSpeech(Bundle params) { }
    @Override public final void onBeginningOfSpeech() { }
    @Override public final void onRmsChanged(float rmsdB) { }
    @Override public final void onBufferReceived(byte[] buffer) { }
    @Override public final void onEndOfSpeech() { }
    @Override public final void onPartialResults(Bundle partialResults) { }
    @Override public final void onEvent(int eventType, Bundle params) { }
}
