/*
 * Starts MainActivity and checks that the manifest method on the bundle channel replies with the
 * bundled manifest.json text as the only string in a JSON array.
 */
package ir.galnozo.app;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsAndAnswersManifestOnBundle() throws Exception {
        Dart.start();
        String text = new String(Files.readAllBytes(Paths.get("src/main/assets/bundle/manifest.json")), "UTF-8");
        // JSONObject.quote escapes the file text the way the reply encodes it, so a plain string
        // compare works.
        assertEquals("[" + JSONObject.quote(text) + "]", Dart.call("ir.galnozo.app/bundle", "manifest", "null"));
    }
}
