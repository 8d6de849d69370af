/*
 * Robolectric tests for the transcribe channel. begin registers raw 16 kHz mono PCM as a shadow
 * media track, listens on the events channel and starts transcription; the audio is split into
 * speech clips, each handed to the shadow speech recognizer. result plays one recognizer answer,
 * after which events show progress per clip and finally done. splitsAtPausesAndLimits calls
 * splitSpeechSegments directly and measures clips in 320-sample frames.
 */
package ir.galnozo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.os.Bundle;
import android.speech.SpeechRecognizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.util.DataSource;

import unnamed.TranscribePlugin;

@RunWith(RobolectricTestRunner.class)
public class TranscribeTest {
    static final String T = "ir.galnozo.app/transcribe", E = T + "/events";

    // (amplitude, 20 ms frames) runs of a square wave at 16 kHz
    static short[] pcm(int... runs) {
        short[] s = new short[0];
        for (int r = 0; r < runs.length; r += 2) {
            int at = s.length;
            // A frame is 320 samples, 20 ms at 16 kHz, so the run 1000, 200 adds 64000 samples.
            s = Arrays.copyOf(s, at + runs[r + 1] * 320);
            // Alternating +a and -a gives a steady level at amplitude a, and amplitude 0 gives
            // pure silence.
            for (int i = at; i < s.length; i++) s[i] = (short) (i % 2 == 0 ? runs[r] : -runs[r]);
        }
        return s;
    }

    static List<String> begin(String path, short[] pcm) {
        Dart.start();
        // Samples are stored as 2 little-endian bytes each, the raw data of the audio track.
        ByteBuffer b = ByteBuffer.allocate(pcm.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.asShortBuffer().put(pcm);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), MediaFormat.createAudioFormat("audio/raw", 16000, 1), b.array());
        List<String> events = Dart.sent(E);
        Dart.call(E, "listen", "null");
        // start replies 2 for this audio, the same count that appears as total in the progress
        // events.
        assertEquals("[2]", Dart.call(T, "start", "{\"path\":\"" + path + "\"}"));
        Dart.idle();
        return events;
    }

    static ShadowSpeechRecognizer recognizer() {
        return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    static void result(String text) {
        Bundle b = new Bundle();
        b.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(text)));
        recognizer().triggerOnResults(b);
        Dart.idle();
        Dart.idle();
    }

    @Test
    public void transcribesEachClipThenDone() {
        List<String> events = begin("/a.wav", pcm(1000, 200, 0, 50, 1000, 200, 0, 50));
        // Texts are trimmed and joined with single spaces, so " one " then "two" give one, then
        // one two.
        result(" one ");
        result("two");
        assertEquals(Arrays.asList("[{\"type\":\"progress\",\"done\":1,\"total\":2,\"text\":\"one\"}]",
                "[{\"type\":\"progress\",\"done\":2,\"total\":2,\"text\":\"one two\"}]",
                "[{\"type\":\"done\",\"text\":\"one two\"}]"), events);
    }

    @Test
    public void retriesOnceOnErrorThenGoesOn() {
        List<String> events = begin("/b.wav", pcm(1000, 200, 0, 50, 1000, 200, 0, 50));
        SpeechRecognizer first = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // The first error sends no event and makes a new recognizer for the same clip.
        recognizer().triggerOnError(SpeechRecognizer.ERROR_CLIENT);
        Dart.idle();
        assertTrue(events.isEmpty());
        assertNotSame(first, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // A second error on that clip counts it as done with empty text, and the next clip
        // follows.
        recognizer().triggerOnError(SpeechRecognizer.ERROR_CLIENT);
        Dart.idle();
        result("two");
        assertEquals(Arrays.asList("[{\"type\":\"progress\",\"done\":1,\"total\":2,\"text\":\"\"}]",
                "[{\"type\":\"progress\",\"done\":2,\"total\":2,\"text\":\"two\"}]",
                "[{\"type\":\"done\",\"text\":\"two\"}]"), events);
    }

    @Test
    public void cancelStopsTheNextClipUntilStartAgain() {
        List<String> events = begin("/c.wav", pcm(1000, 200, 0, 50, 1000, 200, 0, 50));
        // After cancel, the answer for the running clip still reports one progress event. The
        // recognizer is then destroyed and none is made for the next clip.
        assertEquals("[null]", Dart.call(T, "cancel", "null"));
        SpeechRecognizer current = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        result("one");
        assertEquals(1, events.size());
        assertTrue(recognizer().isDestroyed());
        assertEquals(current, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // An unregistered path fails as decode_failed, and start afterwards works again on the
        // earlier path.
        assertTrue(Dart.call(T, "start", "{\"path\":\"/none.wav\"}").startsWith("[\"decode_failed\""));
        assertEquals("[2]", Dart.call(T, "start", "{\"path\":\"/c.wav\"}"));
    }

    static int[] sizes(short[] pcm) {
        List<?> clips = TranscribePlugin.splitSpeechSegments(pcm);
        int[] sizes = new int[clips.size()];
        // Clip lengths in whole 20 ms frames.
        for (int i = 0; i < sizes.length; i++) sizes[i] = ((short[]) clips.get(i)).length / 320;
        return sizes;
    }

    @Test
    public void splitsAtPausesAndLimits() {
        // pause after 20 quiet frames; the silent tail is dropped
        assertEquals("[219, 250]", Arrays.toString(sizes(pcm(1000, 200, 0, 50, 1000, 200, 0, 50))));
        // a silent first segment is dropped; 25 s cut at the quietest of the last 150 frames
        assertEquals("[1150, 300]", Arrays.toString(sizes(pcm(0, 200, 1000, 1100, 200, 1, 1000, 299))));
        // a tail of 25 frames or less is dropped even when loud
        assertEquals("[249]", Arrays.toString(sizes(pcm(0, 30, 1000, 200, 0, 20, 1000, 5))));
        // With a 30-frame loud tail the remainder is longer than 25 frames, so it is kept as a
        // clip of 31 frames.
        assertEquals("[249, 31]", Arrays.toString(sizes(pcm(0, 30, 1000, 200, 0, 20, 1000, 30))));
    }
}
