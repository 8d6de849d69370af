/*
 * Robolectric tests that drive three channels through the Dart helper: clipping video, applying a
 * binary patch to the APK named by sourceDir, and copying bundled assets. Replies are parsed as
 * JSON arrays whose first element is the result, or cut down to their error code with
 * FileJobsTest.error. The clip test installs a shadow extractor so samples get times. The patch
 * test builds its own patches with patch.
 */
package ir.galnozo.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static ir.galnozo.app.FileJobsTest.call;
import static ir.galnozo.app.FileJobsTest.error;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import unnamed.ProgressState;
import unnamed.TaskRunnable;

@RunWith(RobolectricTestRunner.class)
public class ClipPatchBundleTest {
    // Sample n at n * 100 ms (Robolectric's extractor has no times).
    @Implements(MediaExtractor.class)
    public static class Extractor extends ShadowMediaExtractor {
        int n;
        @Implementation protected boolean advance() { n++; return super.advance(); }
        /**
         * With 4-byte reads of the 12-byte track this gives three samples, at 0, 100 and 200 ms.
         */
        @Implementation protected long getSampleTime() { return n * 100_000L; }
    }

    final MainActivity activity = Dart.start();
    final File dir = activity.getCacheDir();

    @Test
    @Config(shadows = Extractor.class)
    public void clip() throws Exception {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 16, 16);
        // A 4-byte maximum makes the clip task allocate a 4-byte buffer, so each read takes 4 of
        // the 12 bytes.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 4);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/in.mp4"), format, "abcdefghijkl".getBytes());
        File out = new File(dir, "c.mp4");
        for (int end : new int[] {100, 1000}) {
            JSONObject reply = new JSONArray(call("video", "clip", "{\"input\":\"/in.mp4\",\"output\":\"" + out + "\",\"startMs\":0,\"endMs\":" + end + ",\"next\":true}")).getJSONObject(0);
            // endMs 100 keeps the samples at 0 and 100 ms (8 bytes), since only a time past endMs
            // stops the copy; 1000 keeps all three.
            String expected = end == 100 ? "abcdefgh" : "abcdefghijkl";
            assertEquals(out + " " + expected.length(), reply.get("path") + " " + reply.get("size"));
            assertEquals(expected, new String(Files.readAllBytes(out.toPath())));
        }
        // The path was never registered as a data source, so the call comes back as clip_failed.
        assertEquals("[\"clip_failed\"", error(call("video", "clip", "{\"input\":\"/none.mp4\",\"output\":\"" + out + "\",\"startMs\":0,\"endMs\":1}")));

        FileJobsTest.Recorder result = new FileJobsTest.Recorder();
        TaskRunnable once = new TaskRunnable(new ProgressState(), result, new HashMap<>(), 8);
        once.run();
        // The second run of the same TaskRunnable adds nothing to the recorder.
        once.run();
        assertEquals(1, result.got.size());
    }

    static byte[] patch(byte[] source, byte[] target) throws Exception {
        // The first n bytes are diffed against the source, and the remaining target bytes are
        // stored literally. A 9-byte source and a 14-byte target give n 9 and extra 5.
        int n = Math.min(source.length, target.length), extra = target.length - n;
        // 80 covers the magic, both SHA-256 digests and the target length; 8 is the control
        // block's length; 24 its three longs; then an 8-byte length precedes the n diff bytes and
        // another precedes the extra bytes.
        ByteBuffer b = ByteBuffer.allocate(80 + 8 + 24 + 8 + n + 8 + extra).order(ByteOrder.LITTLE_ENDIAN);
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        // digest resets the MessageDigest, so one instance hashes the source and then the target.
        b.put("AMPATCH1".getBytes()).put(sha.digest(source)).put(sha.digest(target)).putLong(target.length);
        // A 24-byte block of three longs (n, extra, 0) follows its own length, and the diff
        // section opens with its length n.
        b.putLong(24).putLong(n).putLong(extra).putLong(0).putLong(n);
        // Each byte is target minus source, wrapping modulo 256, so adding it back to the source
        // byte restores the target.
        for (int i = 0; i < n; i++) b.put((byte) (target[i] - source[i]));
        return b.putLong(extra).put(target, n, extra).array();
    }

    @Test
    public void applyPatch() throws Exception {
        byte[] source = "old build".getBytes(), target = "the new build!".getBytes();
        File apk = new File(dir, "base.apk"), patchFile = new File(dir, "p"), out = new File(dir, "out.apk");
        Files.write(apk.toPath(), source);
        activity.getApplicationInfo().sourceDir = apk.getPath();
        byte[] good = patch(source, target);
        Files.write(patchFile.toPath(), good);
        String args = "{\"patch\":\"" + patchFile + "\",\"out\":\"" + out + "\"}";
        assertEquals(out.getPath(), new JSONArray(call("patch", "apply", args)).getString(0));
        assertArrayEquals(target, Files.readAllBytes(out.toPath()));

        byte[] flipped = good.clone();
        flipped[80 + 8 + 24 + 8] ^= 1; // first diff byte: the rebuilt file is off
        // Each must be rejected: a patch made from a different source, one whose rebuilt output is
        // wrong, and one cut short by a byte.
        byte[][] bad = {patch("other".getBytes(), target), flipped, java.util.Arrays.copyOf(good, good.length - 1)};
        for (byte[] p : bad) {
            Files.write(patchFile.toPath(), p);
            assertEquals("[\"patch_failed\"", error(call("patch", "apply", args)));
        }
        // out.apk existed after the good patch, so its absence shows that a failed apply removes
        // the output.
        assertFalse(out.exists());
    }

    @Test
    public void copyBundleFiles() throws Exception {
        File plain = new File(dir, "b/one/languages.txt"), unpacked = new File(dir, "b/two/recording.json");
        assertEquals(plain.getPath(), new JSONArray(call("bundle", "copy", "{\"name\":\"languages.txt\",\"dest\":\"" + plain + "\"}")).get(0));
        assertArrayEquals(Files.readAllBytes(new File("src/main/assets/bundle/languages.txt").toPath()), Files.readAllBytes(plain.toPath()));
        // With xz true the asset is decompressed while copying, so the file holds JSON text rather
        // than compressed bytes.
        call("bundle", "copy", "{\"name\":\"recording.json.xz\",\"dest\":\"" + unpacked + "\",\"xz\":true}");
        assertEquals("{\"sampleRate\":16000,\"channels\":1,\"bitsPerSample\":16}\n", new String(Files.readAllBytes(unpacked.toPath())));
        // An asset name that doesn't exist gives copy_failed.
        assertEquals("[\"copy_failed\"", error(call("bundle", "copy", "{\"name\":\"none\",\"dest\":\"" + plain + "\"}")));
    }
}
