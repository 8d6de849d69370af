package unnamed;

import android.content.Context;
import android.speech.SpeechRecognizer;

/** A new recognizer on the voice channel's activity: 0 the default one, 1 the on-device one. */
public final class RecognizerProvider implements Provider {
    public final int kind;
    public final Channel channel;

    public RecognizerProvider(int kind, Channel channel) {
        this.kind = kind;
        this.channel = channel;
    }

    @Override
    public final Object provide() {
        Context context = (Context) channel.activity;
        return kind == 1 ? SpeechRecognizer.createOnDeviceSpeechRecognizer(context) : SpeechRecognizer.createSpeechRecognizer(context);
    }
}
