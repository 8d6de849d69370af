/*
 * Robolectric tests for the app's file channels: saving into MediaStore, taking a photo, picking a
 * document and setting gesture-exclusion areas. Store plays the media content provider: it keeps
 * inserted rows and the bytes written to them, and answers queries with one display name and type
 * text/plain. Calls prefix the channel with the app namespace before going through Dart. ask
 * starts a call without waiting, so a test can answer the launched activity before awaiting the
 * reply.
 */
package ir.galnozo.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import unnamed.ChannelResult;
import unnamed.FileSaveTask;

@RunWith(RobolectricTestRunner.class)
public class FileJobsTest {
    // MediaStore rows and the bytes written; a picked document's name and type.
    public static class Store extends ContentProvider {
        final List<ContentValues> rows = new ArrayList<>();
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        public boolean onCreate() { return true; }
        /**
         * Each insert gets its row index as id, the first being .../0, so update can find its row.
         * All rows share one output stream, so data collects every write in order.
         */
        public Uri insert(Uri uri, ContentValues v) {
            rows.add(new ContentValues(v));
            Uri row = ContentUris.withAppendedId(uri, rows.size() - 1);
            shadowOf(getContext().getContentResolver()).registerOutputStream(row, data);
            return row;
        }
        /**
         * Merges values into the stored row, so later updates show in the rows checked by tests;
         * an id beyond the list throws.
         */
        public int update(Uri uri, ContentValues v, String s, String[] a) { rows.get((int) ContentUris.parseId(uri)).putAll(v); return 1; }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            // The row has one value, so only a one-column projection can be answered; the uri is
            // ignored.
            c.addRow(new Object[] {"Notes.TXT"});
            return c;
        }
        public String getType(Uri uri) { return "text/plain"; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
    }

    final MainActivity activity = Dart.start();
    /**
     * media is MediaStore's authority, so the app's MediaStore calls reach this provider.
     */
    final Store store = Robolectric.setupContentProvider(Store.class, "media");
    final File dir = activity.getCacheDir();

    static String call(String channel, String method, String args) {
        return Dart.call("ir.galnozo.app/" + channel, method, args);
    }

    /**
     * Keeps the reply up to its first comma, so an error array yields just its opening bracket and
     * code; a reply without a comma throws.
     */
    static String error(String reply) {
        return reply.substring(0, reply.indexOf(','));
    }

    /**
     * Records success values and error codes in arrival order; notImplemented records nothing.
     */
    static class Recorder implements ChannelResult {
        final List<Object> got = new ArrayList<>();
        public void success(Object r) { got.add(r); }
        public void error(String code, String m, Object d) { got.add(code); }
        public void notImplemented() { }
    }

    static AtomicReference<Object> ask(String channel, String method, String args) {
        return Dart.ask("ir.galnozo.app/" + channel, "{\"method\":\"" + method + "\",\"args\":" + args + "}");
    }

    @Test
    public void saveToMediaStore() throws Exception {
        File src = new File(dir, "a.png");
        Files.write(src.toPath(), new byte[] {1, 2, 3});
        // The reply escapes slashes, so the JSON text reads Pictures\/sampleapp for an image/png
        // save.
        assertEquals("[\"Pictures\\/sampleapp\"]", call("save", "save", "{\"path\":\"" + src + "\",\"name\":\"a.png\",\"mime\":\"image/png\"}"));
        ContentValues row = store.rows.get(0);
        assertEquals("Pictures/sampleapp", row.get(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals(0, (int) row.getAsInteger(MediaStore.MediaColumns.IS_PENDING));
        assertArrayEquals(new byte[] {1, 2, 3}, store.data.toByteArray());
        // Without mime the file goes under Download and gets type application/octet-stream.
        assertEquals("[\"Download\\/sampleapp\"]", call("save", "save", "{\"path\":\"" + src + "\",\"name\":\"a\"}"));
        assertEquals("application/octet-stream", store.rows.get(1).get(MediaStore.MediaColumns.MIME_TYPE));
        // A source path that doesn't exist ends in save_failed.
        assertEquals("[\"save_failed\"", error(call("save", "save", "{\"path\":\"/none\",\"name\":\"a\"}")));
        // missing argument: the error-with-trace envelope
        String reply = call("save", "save", "{}");
        assertTrue(reply, reply.startsWith("[\"error\"") && reply.contains("PluginMethodHandler"));

        // the 7301 answer (API < 29): denied, then granted
        Recorder result = new Recorder();
        // Result code 7301 is handled twice with a fresh task. -1 (denied) gives error code
        // permission, and 0 (granted) runs the pending save into Download/sampleapp.
        for (int grant : new int[] {-1, 0}) {
            activity.pendingStorageAction = new FileSaveTask(result, activity, src.getPath(), "b", "text/plain");
            activity.storageResultCallback = result;
            activity.onRequestPermissionsResult(7301, new String[0], new int[] {grant});
        }
        // Idles up to 2000 times until both answers arrive, since the granted save does not finish
        // within the call.
        for (int i = 0; i < 2000 && result.got.size() < 2; i++) Dart.idle();
        assertEquals(Arrays.asList("permission", "Download/sampleapp"), result.got);
    }

    @Test
    public void camera() throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        AtomicReference<Object> reply = ask("media", "camera", "{\"dir\":\"" + dir + "\"}");
        // The camera call launches an image-capture intent, and its reply waits for that
        // activity's result.
        Intent intent = shadow.getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", intent.getAction());
        File shot = activity.pendingCaptureFile;
        // Writing 2 bytes into the file the activity prepared plays the camera's part; size 2 in
        // the reply comes from it.
        Files.write(shot.toPath(), new byte[] {9, 9});
        shadow.receiveResult(intent, Activity.RESULT_OK, null);
        JSONObject got = new JSONArray(Dart.await(reply)).getJSONObject(0);
        assertEquals(shot + " " + shot.getName() + " image/jpeg 2", got.get("path") + " " + got.get("name") + " " + got.get("mime") + " " + got.get("size"));

        reply = ask("media", "camera", "{\"dir\":\"" + dir + "\"}");
        shot = activity.pendingCaptureFile;
        Files.write(shot.toPath(), new byte[] {9});
        // Cancelling replies null and deletes the prepared file even though bytes were written to
        // it.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("[null]", Dart.await(reply));
        assertFalse(shot.exists());
        // Without dir the call fails with no_camera.
        assertEquals("[\"no_camera\"", error(Dart.await(ask("media", "camera", "{}"))));
    }

    @Test
    public void pick() throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        shadowOf(activity.getContentResolver()).registerInputStream(Uri.parse("content://media/doc"), new ByteArrayInputStream("hello".getBytes()));
        File into = new File(dir, "picked");
        String[] replies = new String[3];
        // Three rounds: a readable document, an unreadable one, and a cancel that carries no data.
        String[] uris = {"content://media/doc", "content://media/gone", null};
        for (int i = 0; i < 3; i++) {
            AtomicReference<Object> reply = ask("media", "pick", "{\"dir\":\"" + into + "\",\"type\":\"any\"}");
            Intent chooser = shadow.getNextStartedActivityForResult().intent;
            assertEquals("*/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
            shadow.receiveResult(chooser, uris[i] == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                    uris[i] == null ? null : new Intent().setData(Uri.parse(uris[i])));
            replies[i] = Dart.await(reply);
        }
        JSONObject got = new JSONArray(replies[0]).getJSONObject(0);
        String path = got.getString("path");
        // The copy gets its path from the app, inside into and ending in lowercase .txt, although
        // the display name ends in .TXT.
        assertTrue(path, path.startsWith(into + "/") && path.endsWith(".txt"));
        // Name and type come from Store's query and getType; size 5 is the length of hello.
        assertEquals("Notes.TXT text/plain 5", got.get("name") + " " + got.get("mime") + " " + got.get("size"));
        assertEquals("hello", new String(Files.readAllBytes(new File(path).toPath())));
        assertEquals("[\"pick_failed\"", error(replies[1]));
        assertEquals("[null]", replies[2]);
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void exclude() {
        View decor = activity.getWindow().getDecorView();
        // Under xxhdpi the values are scaled by 3 as left, top, right, bottom: 10, 20, 30, 40.5
        // become 30, 60, 90 and 121.5, which ends up as 121.
        assertEquals("[true]", call("gestures", "exclude", "{\"rects\":[[10,20,30,40.5]]}"));
        assertEquals(Arrays.asList(new Rect(30, 60, 90, 121)), decor.getSystemGestureExclusionRects());
        // Calling without rects clears the exclusion list.
        assertEquals("[true]", call("gestures", "exclude", "{}"));
        assertTrue(decor.getSystemGestureExclusionRects().isEmpty());
    }
}
