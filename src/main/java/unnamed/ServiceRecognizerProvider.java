/*
 * Creates a speech recognizer bound to one specific recognition service component, using the
 * channel's activity as Context. Each provide call makes a new recognizer, so every caller gets
 * its own instance.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.speech.SpeechRecognizer;

public final class ServiceRecognizerProvider implements Provider {
    public final Channel channel;
    public final ComponentName component;

    public ServiceRecognizerProvider(Channel channel, ComponentName component) {
        this.channel = channel;
        this.component = component;
    }

    @Override
    public final Object provide() {
        return SpeechRecognizer.createSpeechRecognizer((Context) channel.activity, component);
    }
}
