/*
 * Hosts the embedded engine and bridges it to Android. configureEngine opens the app's method
 * channels and keeps the host in EngineStore, and the activity callbacks later answer requests
 * those channels started. Camera and picker requests park their reply in pendingResultCallback,
 * plus pendingCaptureFile for the camera, and onActivityResult consumes it. Permission requests
 * park replies on the voice and settings handlers or in the storage fields, and
 * onRequestPermissionsResult consumes those. saveToPublicStorage copies a finished file into
 * shared storage, onNewIntent drives demo and speech-recognition probes while USB debugging is on,
 * and onDestroy tells the engine the activity is closing.
 */
package ir.galnozo.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.SpeechRecognizer;
import android.util.Base64;

import com.ryanheise.audioservice.AudioService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import unnamed.ArrayCollection;
import unnamed.Channel;
import unnamed.ChannelCallHandler;
import unnamed.ChannelResult;
import unnamed.CollectionHelpers;
import unnamed.DebugLog;
import unnamed.DownloadCallback;
import unnamed.EngineCore;
import unnamed.EngineHost;
import unnamed.FileHelpers;
import unnamed.HostActivity;
import unnamed.IterableHelpers;
import unnamed.MapHelpers;
import unnamed.MessageBus;
import unnamed.PendingAction;
import unnamed.PluginMethodHandler;
import unnamed.Provider;
import unnamed.RecognizerProvider;
import unnamed.ServiceRecognizerProvider;
import unnamed.SettingsHandler;
import unnamed.StreamHelpers;
import unnamed.StringMapper;
import unnamed.SupportCallback;
import unnamed.TaskRunnable;
import unnamed.TranscribePlugin;
import unnamed.ValuePair;

public final class MainActivity extends HostActivity {

    /**
     * Name of the save channel. configureEngine builds the other channel names from the same
     * "ir.galnozo.app/" prefix by hand, so renaming this alone does not move them.
     */
    public final String channelName = "ir.galnozo.app/save";

    /**
     * Created with no call handler, so it only sends calls to the engine. It stays null until
     * configureEngine runs, which is why onNewIntent checks it.
     */
    public Channel demoChannel;
    public Channel voiceChannel;
    public SettingsHandler settingsChannel;

    /**
     * Shared by the camera and picker flows. Each field holds a single request, so a second
     * request overwrites the reply held here before the first result arrives.
     */
    public File pendingCaptureFile;
    public ChannelResult pendingResultCallback;
    public String pendingMessage = "";
    /**
     * These codes must match the ones used when the picker and camera are launched. They must also
     * stay distinct from 7301, 7302 and 7305, which onRequestPermissionsResult handles as
     * permission codes.
     */
    public final int pickRequestCode = 7303;
    public final int captureRequestCode = 7304;

    /**
     * Opens every channel of the app on the engine's messenger.
     */
    @Override
    public final void configureEngine(EngineHost host) {
        // Kept statically so onDestroy can reach the messenger again later.
        EngineStore.host = host;
        MessageBus messenger = host.engine.messenger;
        // The save channel uses handler index 5, and the loop below gives indexes 0 to 4 in array
        // order. For example, "video" gets 2, so reordering the names changes which handler each
        // channel reaches.
        new Channel(messenger, channelName).setCallHandler(new PluginMethodHandler(this, 5));
        String[] names = { "gestures", "media", "video", "patch", "bundle" };
        for (int i = 0; i < names.length; i++)
            new Channel(messenger, "ir.galnozo.app/" + names[i]).setCallHandler(new PluginMethodHandler(this, i));
        new TranscribePlugin(this, messenger);
        voiceChannel = new Channel(messenger, "ir.galnozo.app/voice");
        // Set before the handler is attached so later code can cast it back to Activity, as
        // onNewIntent does.
        voiceChannel.activity = this;
        voiceChannel.setCallHandler(new ChannelCallHandler(26, voiceChannel));
        // Kept in a field because onRequestPermissionsResult answers its pendingResult for request
        // code 7305.
        settingsChannel = new SettingsHandler(this);
        new Channel(messenger, "ir.galnozo.app/settings").setCallHandler(settingsChannel);
        demoChannel = new Channel(messenger, "ir.galnozo.app/demo");
    }

    /**
     * Copies a file into public storage (Pictures for images, Downloads otherwise).
     *
     * @param file     the file to copy into public storage
     * @param filename the filename to use
     * @param mime     the types of the data (eg "image/jpeg")
     * @return the relative path of the folder, or null if no MediaStore entry could be created
     */
    public final String saveToPublicStorage(File file, String filename, String mime) throws IOException {
        // Example: mime "image/png" selects Pictures and the Images collection, giving
        // "Pictures/sampleapp". Mime "application/pdf" selects Downloads, giving
        // "Download/sampleapp".
        String directory =
            mime.startsWith("image/") ?
                 Environment.DIRECTORY_PICTURES :
                 Environment.DIRECTORY_DOWNLOADS;
        String relativePath = directory + "/sampleapp";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
            // IS_PENDING 1 keeps the new entry hidden from other apps while the bytes are written.
            // It is set back to 0 after the copy to publish the entry.
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);

            Uri collection =
                mime.startsWith("image/") ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI :
                    MediaStore.Downloads.EXTERNAL_CONTENT_URI;

            // If the insert fails, nothing is written and the caller receives null instead of a
            // path.
            Uri uri = getContentResolver().insert(collection, values);
            if (uri == null) {
                DebugLog.print("no MediaStore entry");
                return null;
            }

            // Both streams are closed by try-with-resources even when the copy throws, and the
            // IOException then propagates to the caller.
            try (OutputStream out = getContentResolver().openOutputStream(uri)) {
                try (FileInputStream in = new FileInputStream(file)) { StreamHelpers.copy(in, out, 8192); }
            }

            values.clear();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            getContentResolver().update(uri, values, null, null);
        } else {
            // Before Android 10 the file is written straight into the public directory. The folder
            // is created if missing, without checking the mkdirs result, and the copy is handed to
            // the media scanner so it gets indexed.
            File folder = new File(Environment.getExternalStoragePublicDirectory(directory), "sampleapp");

            folder.mkdirs();
            File target = new File(folder, filename);

            FileHelpers.copy(file, target);
            //noinspection deprecation
            MediaScannerConnection.scanFile(this, new String[] { target.getPath() },
                                            new String[] { mime }, null);
        }
        // Both branches return the same relative path, even though the older branch wrote to an
        // absolute location.
        return relativePath;
    }

    // Debug hooks, only honoured while USB debugging is enabled
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each debug extra below is ignored unless USB debugging is on. A missing setting counts
        // as 0.
        if (Settings.Global.getInt(getContentResolver(), Settings.Global.ADB_ENABLED, 0) != 1)
            return;
        String mode = intent.getStringExtra("demo_mode");
        if (mode != null && demoChannel != null) demoChannel.invokeMethod("mode", mode, null);
        String voiceProbe = intent.getStringExtra("voice_probe");
        if (voiceProbe != null && voiceChannel != null) {
            Activity activity = (Activity) voiceChannel.activity;
            // Logs the system's default recognition service, then every installed service that
            // answers the RecognitionService intent.
            Channel.log("probe " + voiceProbe + ": sdk " + Build.VERSION.SDK_INT + ", the default service "
                    + Settings.Secure.getString(activity.getContentResolver(), "voice_recognition_service"));
            List<ResolveInfo> services = activity.getPackageManager()
                    .queryIntentServices(new Intent("android.speech.RecognitionService"), 0);
            ArrayList<ComponentName> components = new ArrayList<>(IterableHelpers.sizeOrDefault(services));
            for (ResolveInfo info : services) {
                ServiceInfo serviceInfo = info.serviceInfo;
                components.add(new ComponentName(serviceInfo.packageName, serviceInfo.name));
            }
            Channel.log("recognition services: ".concat(
                    CollectionHelpers.joinToString(components, null, null, null, new StringMapper(2), 31)));
            // checkRecognitionSupport needs API 33. The candidates are the default recognizer,
            // then the on-device one when it is available, then one per installed service.
            if (Build.VERSION.SDK_INT >= 33) {
                ArrayList<ValuePair> candidates = new ArrayList<ValuePair>(new ArrayCollection(
                        new ValuePair[] { new ValuePair("default", new RecognizerProvider(0, voiceChannel)) }, true));
                if (SpeechRecognizer.isOnDeviceRecognitionAvailable(activity))
                    candidates.add(new ValuePair("onDevice", new RecognizerProvider(1, voiceChannel)));
                for (ComponentName component : components)
                    candidates.add(new ValuePair(component.flattenToShortString(),
                            new ServiceRecognizerProvider(voiceChannel, component)));

                // recognizers are kept until the delayed task runs
                ArrayList<SpeechRecognizer> recognizers = new ArrayList<>();
                for (ValuePair candidate : candidates) {
                    String label = (String) candidate.first;
                    Provider provider = (Provider) candidate.second;
                    try {
                        SpeechRecognizer recognizer = (SpeechRecognizer) provider.provide();
                        recognizers.add(recognizer);
                        recognizer.checkRecognitionSupport(Channel.recognizerIntent(voiceProbe),
                                activity.getMainExecutor(), new SupportCallback(label));
                    } catch (Exception e) {
                        // A failure for one candidate is logged under its label, and the loop
                        // continues with the next candidate.
                        Channel.log(label + " support: " + e);
                    }
                    // On API 34 each candidate also gets a second, separate recognizer for
                    // triggerModelDownload. Example: with on-device recognition available and two
                    // services, there are four candidates and eight recognizers.
                    if (Build.VERSION.SDK_INT >= 34) {
                        try {
                            SpeechRecognizer recognizer = (SpeechRecognizer) provider.provide();
                            recognizers.add(recognizer);
                            recognizer.triggerModelDownload(Channel.recognizerIntent(voiceProbe),
                                    activity.getMainExecutor(), new DownloadCallback(label));
                        } catch (Exception e) {
                            Channel.log(label + " download: " + e);
                        }
                    }
                }
                // The recognizer list is handed to a task posted on the main looper 30 seconds
                // later.
                new Handler(activity.getMainLooper()).postDelayed(new TaskRunnable(28, recognizers), 30000L);
            }
        }
        String typed = intent.getStringExtra("demo_text");
        if (typed != null) {
            // demo_text must be Base64. Malformed input is ignored and nothing is sent.
            try {
                // Decoded as UTF-8 so non-ASCII text survives the intent extra. It is sent only
                // once the demo channel exists.
                String decoded = new String(Base64.decode(typed, Base64.DEFAULT), StandardCharsets.UTF_8);
                if (demoChannel != null) demoChannel.invokeMethod("type", decoded, null);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    // ----------------------------------------------- request storage perm
    public PendingAction pendingStorageAction;
    /**
     * Set together with pendingStorageAction before a storage permission request. Both are cleared
     * when request code 7301 returns.
     */
    public ChannelResult storageResultCallback;

    // ------------------------------------------ activity result (camera / picker)
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == captureRequestCode) {
            // The reply and the file are taken and cleared first, so a repeated result cannot
            // answer the same request twice.
            ChannelResult callback = pendingResultCallback;
            pendingResultCallback = null;
            File captureFile = pendingCaptureFile;
            pendingCaptureFile = null;

            // A missing or zero-length file counts as failure even when the result is RESULT_OK.
            if (resultCode == Activity.RESULT_OK && captureFile != null && captureFile.exists() && captureFile.length() != 0) {
                if (callback != null)
                    callback.success(MapHelpers.mapOf(new ValuePair[] {
                        new ValuePair("path", captureFile.getPath()), new ValuePair("name", captureFile.getName()),
                        new ValuePair("mime", "image/jpeg"), new ValuePair("size", captureFile.length()) }));
                return;
            }

            // Any leftover capture file is removed before the reply of null, which tells the
            // caller no photo was taken.
            if (captureFile != null)
                //noinspection ResultOfMethodCallIgnored
                captureFile.delete();

            if (callback != null)
                callback.success(null);

        } else if (requestCode == pickRequestCode) {
            ChannelResult callback = pendingResultCallback;
            pendingResultCallback = null;
            Uri uri = data != null ? data.getData() : null;

            if (resultCode == Activity.RESULT_OK && uri != null) {
                // The picked content is handled on a new thread, and that runnable receives the
                // reply, so nothing is answered here on success.
                new Thread(new TaskRunnable(this, uri, callback, 2)).start();
            } else if (callback != null) {
                callback.success(null);
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Only a finishing activity notifies the engine and stops audio. A rotation or other
        // recreation skips both.
        if (isFinishing()) {
            try {
                EngineHost host = EngineStore.host;
                if (host != null) {
                    EngineCore engine = host.engine;
                    if (engine != null) {
                        MessageBus messenger = engine.messenger;
                        Channel offlineChannel = null;
                        if(messenger!=null) offlineChannel = new Channel(messenger, "ir.galnozo.app/lifecycle");
                        // A new channel object is created just to send "closed". Exceptions are
                        // swallowed so that super.onDestroy always runs.
                        if(offlineChannel!=null) offlineChannel.invokeMethod("closed", null, null);
                    }
                }
            } catch (Exception e) { }
            try { stopService(new Intent(this, AudioService.class)); }
            catch (Exception ex) { }
        }
        super.onDestroy();
    }

    // ---------------------------------------------------------------- permissions
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 7302) {
            if (voiceChannel != null) {
                ChannelResult r = (ChannelResult) voiceChannel.pendingResult;
                // Answers true only when the first grant result is PERMISSION_GRANTED. An empty
                // array, as on a cancelled request, answers false.
                if (r != null) r.success((grantResults.length != 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED));
                voiceChannel.pendingResult = null;
            }
        } else if (requestCode == 7305) {
            if (settingsChannel != null) {
                ChannelResult r = (ChannelResult) settingsChannel.pendingResult;
                if (r != null) r.success((grantResults.length != 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED));
                settingsChannel.pendingResult = null;
            }
        } else if (requestCode == 7301) {

            // The action and the reply are taken and cleared before acting, so a late duplicate
            // result finds nothing to run.
            PendingAction action = pendingStorageAction;
            ChannelResult cb = storageResultCallback;
            pendingStorageAction = null;
            storageResultCallback = null;

            boolean granted = (grantResults.length != 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED);
            if (!granted) {
                if (cb != null) {
                    cb.error("permission", "storage permission denied", null);
                }
                return;
            }

            // On grant the stored action runs, and the stored reply is not answered here.
            if (action != null) action.invoke();
        }
    }

}
