/*
 * Robolectric tests for MainActivity's voice-related behaviour: permission requests on the voice
 * and settings channels, WAV recording with level events, debug intent extras that act only while
 * ADB is enabled, and the closed message and AudioService stop when the activity finishes. Replies
 * and messages sent to Dart are captured through the Dart helper. The recording test feeds
 * ShadowAudioRecord a constant signal and parses the header of the written file.
 */
package ir.galnozo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.speech.SpeechRecognizer;
import android.util.Base64;

import com.ryanheise.audioservice.AudioService;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import unnamed.Utf8Codec;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    static final String V = "ir.galnozo.app/voice";

    @Test
    public void permissionsAnsweredAtOnceOrOnceAfterTheRequest() {
        MainActivity a = Dart.start();
        // Each job lists a channel, a method, the permission it must request and the request code
        // expected.
        String[][] jobs = {{V, "permission", "android.permission.RECORD_AUDIO", "7302"},
                {"ir.galnozo.app/settings", "notifications", "android.permission.POST_NOTIFICATIONS", "7305"}};
        for (String[] j : jobs) {
            int code = Integer.parseInt(j[3]);
            for (int grant : new int[] {-1, 0}) {
                List<String> replies = new CopyOnWriteArrayList<>();
                // Sent without waiting, so the test can check that no reply comes before the
                // permission result.
                Dart.bus().fromDart(j[0], Utf8Codec.encode("{\"method\":\"" + j[1] + "\",\"args\":null}"),
                        r -> replies.add(Utf8Codec.decode(r)));
                assertTrue(replies.isEmpty());
                ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
                assertEquals(code, request.requestCode);
                assertEquals(Arrays.asList(j[2]), Arrays.asList(request.requestedPermissions));
                // The result intent carries the extras used to deliver permission results to an
                // activity.
                Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {grant});
                // The result is dispatched twice, yet replies holds one entry, so each request is
                // answered only once.
                for (int i = 0; i < 2; i++) shadowOf(a).internalCallDispatchActivityResult("@android:requestPermissions:", code, -1, answer);
                // 0 (granted) replies true, and -1 (denied) replies false.
                assertEquals(Arrays.asList(grant == 0 ? "[true]" : "[false]"), replies);
            }
            // Once granted, the call answers true at once without a new request.
            shadowOf(a).grantPermissions(j[2]);
            assertEquals("[true]", Dart.call(j[0], j[1], "null"));
        }
    }

    @Test
    public void recordsWavWithLevelsUntilStop() throws Exception {
        MainActivity a = Dart.start();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] b, int offset, int size, boolean blocking) {
                for (int i = offset; i < offset + size; i += 2) {
                    // 0xe8 then 3, read little-endian, is 0x03e8 = 1000, so every sample is 1000.
                    b[i] = (byte) 0xe8; // 1000
                    b[i + 1] = 3;
                }
                try {
                    // The sleep paces reads, so recording runs across the idles and produces level
                    // events.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                return size;
            }
        });
        List<String> events = Dart.sent(V);
        File f = new File(a.getCacheDir(), "r.wav");
        assertEquals("[null]", Dart.call(V, "start", "{\"path\":\"" + f + "\"}"));
        for (int i = 0; i < 60; i++) Dart.idle();
        assertEquals("[null]", Dart.call(V, "stop", "null"));
        byte[] w = Files.readAllBytes(f.toPath());
        // Waits until the file starts with R, meaning the header has been written after stop.
        for (int i = 0; i < 200 && w[0] != 'R'; i++, Dart.idle()) w = Files.readAllBytes(f.toPath());
        ByteBuffer h = ByteBuffer.wrap(w).order(ByteOrder.LITTLE_ENDIAN);
        // d is the data size after the 44-byte header, and it must come in whole 3200-byte chunks.
        int d = w.length - 44;
        assertTrue(d > 0 && d % 3200 == 0);
        assertEquals("RIFF", new String(w, 0, 4, StandardCharsets.US_ASCII));
        // The RIFF size is the file length minus 8: 36 header bytes plus d.
        assertEquals(36 + d, h.getInt(4));
        assertEquals(16000, h.getInt(24));
        // Offset 40 holds the data chunk size, and offset 24 the sample rate.
        assertEquals(d, h.getInt(40));
        // The last sample written is 1000, the value fed in.
        assertEquals(1000, h.getShort(44 + d - 2));
        Dart.idle();
        assertTrue(events.size() >= 2);
        JSONObject event = new JSONObject(events.get(0));
        assertEquals("event", event.getString("method"));
        assertEquals("level", event.getJSONObject("args").getString("type"));
        // For constant samples of 1000 the expected level is 20 * log10(1001), about 60.009.
        assertEquals(20 * Math.log10(1001), event.getJSONObject("args").getDouble("value"), 1e-9);
    }

    @Test
    public void debugHooksOnlyWithAdb() {
        MainActivity a = Dart.start();
        List<String> demo = Dart.sent("ir.galnozo.app/demo");
        String text = "\u0633\u0644\u0627\u0645";
        Intent intent = new Intent().putExtra("demo_mode", "on").putExtra("voice_probe", "fa-IR")
                .putExtra("demo_text", Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
        // Without ADB enabled the extras are ignored: nothing is sent on demo and no recognizer is
        // created.
        a.onNewIntent(intent);
        assertTrue(demo.isEmpty());
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // With ADB_ENABLED set to 1, the same intent sends mode and then type, with demo_text
        // decoded from Base64 UTF-8.
        Settings.Global.putInt(a.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        a.onNewIntent(intent);
        assertEquals(Arrays.asList("{\"method\":\"mode\",\"args\":\"on\"}", "{\"method\":\"type\",\"args\":\"" + text + "\"}"), demo);
        SpeechRecognizer probe = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // The probe recognizer lives for 30 s: it is still alive at 29 s and destroyed one second
        // later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertFalse(shadowOf(probe).isDestroyed());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(probe).isDestroyed());
    }

    @Test
    public void finishingSendsClosedAndStopsAudioService() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        List<String> sent = Dart.sent("ir.galnozo.app/lifecycle");
        // Destroying without finish sends nothing on lifecycle and stops no service.
        c.destroy();
        assertTrue(sent.isEmpty());
        assertNull(shadowOf(c.get()).getNextStoppedService());
        c = Robolectric.buildActivity(MainActivity.class).setup();
        sent = Dart.sent("ir.galnozo.app/lifecycle");
        // finish before destroy sends closed on lifecycle and stops AudioService.
        c.get().finish();
        c.destroy();
        assertEquals(Arrays.asList("{\"method\":\"closed\",\"args\":null}"), sent);
        assertEquals(AudioService.class.getName(), shadowOf(c.get()).getNextStoppedService().getComponent().getClassName());
    }
}
