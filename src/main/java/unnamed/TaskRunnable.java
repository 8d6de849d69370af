/*
 * Runs one of several jobs chosen by taskType, with up to three untyped arguments whose meaning
 * depends on the job. The jobs release audio tracks, load an emoji font, copy picked content into
 * app storage, and update cue and state objects. Others decode, stream and record audio for
 * transcription, or forward WebView client callbacks over Pigeon channels. Several jobs post their
 * outcome to the UI thread through runOnUiThread, and job 5 chains into job 6 that way. Any
 * throwable, including checked ones, is rethrown unchanged from run.
 */
package unnamed;

import android.app.Activity;
import android.database.Cursor;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.webkit.ClientCertRequest;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import ir.galnozo.app.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ThreadPoolExecutor;

public final class TaskRunnable implements Runnable {
    public final int taskType; // selects which task run() performs
    /**
     * These are the arguments for the chosen job. Each case casts them to its own types, so a
     * mismatch fails with ClassCastException inside run.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public TaskRunnable(Object first, Object second, Object third, int taskType) {
        this.taskType = taskType;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Shorthand for jobs that need one argument, such as 28 with its recognizer list.
     */
    public TaskRunnable(int taskType, Object first) {
        this(first, null, null, taskType);
    }

    @Override
    public final void run() {
        try {
            switch (taskType) {

                case 0: { // release an audio track off the playback thread
                    AudioTrack audioTrack = (AudioTrack) first;
                    Handler mainHandler = (Handler) second;
                    ReleaseCallback callback = (ReleaseCallback) third;
                    // The finally block does its bookkeeping even if flush or release throws.
                    try {
                        audioTrack.flush();
                        audioTrack.release();
                    } finally {
                        // The release callback is posted only if the main handler's thread is
                        // still running.
                        if (mainHandler.getLooper().getThread().isAlive()) {
                            mainHandler.post(new CallbackTask(6, callback));
                        }
                        // The last pending release shuts the shared executor down and clears it,
                        // under the same lock that guards the count.
                        synchronized (AudioTrackPool.releaseLock) {
                            AudioTrackPool.pendingReleaseCount--;
                            if (AudioTrackPool.pendingReleaseCount == 0) {
                                // Should not be null
                                Objects.requireNonNull(AudioTrackPool.releaseExecutor);
                                AudioTrackPool.releaseExecutor.shutdown();
                                AudioTrackPool.releaseExecutor = null;
                            }
                        }
                    }
                    break;
                }

                case 1: { // load the emoji font through the font provider
                    FontRequestHolder requestHolder = (FontRequestHolder) first;
                    LoadCallback callback = (LoadCallback) second;
                    ThreadPoolExecutor requestExecutor = (ThreadPoolExecutor) third;
                    try {
                        FontProvider fontProvider = ObjectsUtil.createFontProvider(requestHolder.context);
                        if (fontProvider == null) {
                            throw new RuntimeException("EmojiCompat font provider not available on this device.");
                        }
                        FontLoader loader = (FontLoader) fontProvider.loader;
                        // The executor is set under the loader's lock before load is called, so
                        // the load runs with it.
                        synchronized (loader.lock) {
                            loader.executor = requestExecutor;
                        }
                        fontProvider.loader.load(new ResultHandler(callback, requestExecutor));
                    } catch (Throwable e) {
                        // On failure the callback is told, and this task shuts the executor down
                        // itself.
                        callback.onFailed(e);
                        requestExecutor.shutdown();
                    }
                    break;
                }

                case 2: { // copy a picked content uri into the app's directory
                    MainActivity activity = (MainActivity) first;
                    Uri uri = (Uri) second;
                    ChannelResult result = (ChannelResult) third;
                    try {
                        String mimeType = activity.getContentResolver().getType(uri);
                        // A null type becomes the empty string, so later calls get a non-null
                        // string.
                        if (mimeType == null) mimeType = "";

                        FileInfo info = new FileInfo();
                        info.name = "";
                        Cursor cursor = activity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME},
                                null, null, null);
                        if (cursor != null) {
                            try {
                                if (cursor.moveToFirst()) {
                                    String n = cursor.getString(0);
                                    info.name = n == null ? "" : n;
                                }
                            } finally {
                                cursor.close();
                            }
                        }

                        // The extension comes from the MIME type, else from the display name after
                        // its last dot, else bin. The fallback is lowercased, so 'Report.PDF' with
                        // an unmapped type gives 'pdf'.
                        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                        if (ext == null) {
                            String name = (String) info.name;
                            int i = StringUtil.lastIndexOfDot(name);
                            ext = i != -1 ? name.substring(i + 1, name.length()) : "bin";
                            ext = ext.toLowerCase(Locale.ROOT);
                        }
                        new File(activity.pendingMessage).mkdirs();
                        // The directory is created first, and the file is named by the current
                        // time in milliseconds plus the extension.
                        File file = new File(activity.pendingMessage, System.currentTimeMillis() + "." + ext);
                        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                            Objects.requireNonNull(in);
                            try (FileOutputStream out = new FileOutputStream(file)) {
                                StreamHelpers.copy(in, out, 1024 * 1024);
                            }
                        }
                        // Success and failure are both handed back on the UI thread, failure with
                        // code 15.
                        activity.runOnUiThread(new PatchTask(result, file, info, mimeType, 1));
                    } catch (Exception e) {
                        // No permission, file not found, etc.
                        activity.runOnUiThread(new ErrorTask(result, e, 15));
                    }
                    break;
                }

                case 3: {
                    CueHolder oldCueBuilder = (CueHolder) first;
                    CueListBuilder newlyLoadedCues = (CueListBuilder) second;
                    Cue referenceCue = (Cue) third;
                    SegmentStore store = oldCueBuilder.store;
                    // The builder is built once, and its cues replace the list held by the store's
                    // cue builder.
                    RegularCueList segments = newlyLoadedCues.build();
                    CueBuilder newCueBuilder = store.cueBuilder;
                    SegmentContext context = store.context;
                    Objects.requireNonNull(context);
                    Objects.requireNonNull(newCueBuilder);
                    newCueBuilder.cues = CueList.copyOf(segments); // replace the cue list
                    if (!segments.isEmpty()) {
                        newCueBuilder.playing = (Cue) segments.get(0);
                        // getClass serves as a null check, so a null referenceCue fails before
                        // reading is set.
                        referenceCue.getClass();
                        newCueBuilder.reading = referenceCue;
                    }

                    // current is only resolved when missing, from the new cues, the playing cue
                    // and the config. update then runs with the context's state.
                    if (newCueBuilder.current == null) {
                        newCueBuilder.current = CueBuilder.resolveCurrent(context, newCueBuilder.cues, newCueBuilder.playing, newCueBuilder.config);
                    }
                    newCueBuilder.update(context.getState());
                    break;
                }

                case 4: {
                    ActionRequest actionRequest = (ActionRequest) first;
                    String id = (String) second;
                    ActionSource inputContent = (ActionSource) third;
                    HolderState s = (HolderState) actionRequest.owner.state;
                    StateMachine stateMachine = s.stateMachine;
                    // The id is stored first. Only a non-null result is registered under its key
                    // and marks the machine dirty, but refresh always runs.
                    s.currentId = id;
                    Result result = inputContent.getResult();
                    if (result != null) {
                        StateTable t = stateMachine.table;
                        int key = inputContent.getKey();
                        t.registry.entries.put(key, result);
                        stateMachine.dirty = true;
                    }
                    stateMachine.refresh();
                    break;
                }

                case 5: { // decode and split an audio file for transcription
                    TranscribePlugin transcribe = (TranscribePlugin) first;
                    Activity activity = transcribe.activity;
                    String audioPath = (String) second;
                    ChannelResult result = (ChannelResult) third;
                    try {
                        // Decoding and splitting run on this thread; any failure is reported on
                        // the UI thread with code 4.
                        short[] samples = transcribe.decodeAudioFile(audioPath);
                        List<short[]> clips = TranscribePlugin.splitSpeechSegments(samples);

                        final Integer maxAmp;
                        // The peak absolute sample only feeds the log line, and it is null for an
                        // empty decode. For samples {3, -7, 5} it is 7.
                        if (samples.length == 0) maxAmp = null;
                        else {
                            Integer m = Math.abs(samples[0]);
                            int lastIndex = samples.length - 1;
                            if (1 <= lastIndex) {
                                for (int i = 1; ; i++) {
                                    Integer next = Math.abs(samples[i]);
                                    if (m.compareTo(next) < 0) m = next;
                                    if (i == lastIndex) break;
                                }
                            }
                            maxAmp = m;
                        }

                        Log.d("TRANSCRIBE", "decoded " + samples.length + " samples, "
                                + clips.size() + " pieces, peak " + maxAmp);

                        // Hands the clips to job 6 on the UI thread.
                        activity.runOnUiThread(new TaskRunnable(transcribe, clips, result, 6));
                    } catch (Exception e) {
                        activity.runOnUiThread(new ErrorTask(result, e, 4));
                    }
                    break;
                }

                case 6: { // start recognizing the decoded clips
                    TranscribePlugin transcribe = (TranscribePlugin) first;
                    List<short[]> clips = (List<short[]>) second;
                    ChannelResult result = (ChannelResult) third;
                    transcribe.clips = clips;
                    // Recognition state is reset before the clip count is returned as the success
                    // value and recognition starts from the first clip.
                    transcribe.index = 0;
                    transcribe.texts.clear();
                    result.success(clips.size());
                    transcribe.startRecognition();
                    break;
                }

                case 7: { // stream PCM into the pipe in real time
                    ParcelFileDescriptor[] pipe = (ParcelFileDescriptor[]) first;
                    TranscribePlugin transcribe = (TranscribePlugin) second;
                    short[] pcm = (short[]) third;
                    // The write end is pipe[1], and closing this stream closes that descriptor.
                    OutputStream os = new ParcelFileDescriptor.AutoCloseOutputStream(pipe[1]);
                    try {
                        // Each chunk is 1600 16-bit little-endian samples (3200 bytes) followed by
                        // a 100 ms sleep, so 16000 samples are sent per second. For example, 4000
                        // samples go out as 1600, 1600 and 800.
                        ByteBuffer buf = ByteBuffer.allocate(1600 * 2).order(ByteOrder.LITTLE_ENDIAN);
                        for (int i = 0; i < pcm.length; ) {
                            // A cancel is only noticed between chunks, and the trailing silence is
                            // still written.
                            if (transcribe.cancelled) break;
                            buf.clear();
                            int n = Math.min(i + 1600, pcm.length);
                            for (int j = i; j < n; j++) buf.putShort(pcm[j]);
                            os.write(buf.array(), 0, (n - i) * 2);
                            i = n;
                            Thread.sleep(100);
                        }
                        // Six chunks of zero bytes, 19200 bytes in all, follow the audio.
                        os.write(new byte[1600 * 2 * 6]);   // trailing silence
                    } catch (Exception ignored) {
                    } catch (Throwable t) {
                        // Errors close the write end, keep any close failure as suppressed, and
                        // rethrow. Ordinary exceptions are swallowed, and the stream is closed
                        // below, which ends the pipe for its reader.
                        try {
                            os.close();
                        } catch (Throwable suppressed) {
                            t.addSuppressed(suppressed);
                        }
                        throw t;
                    }
                    os.close();
                    break;
                }

                case 8: { // deliver the result only once
                    ProgressState state = (ProgressState) first;
                    ChannelResult result = (ChannelResult) second;
                    HashMap<String, Object> info = (HashMap<String, Object>) third;
                    // The completed flag makes any later call a no-op, so the channel result is
                    // answered at most once.
                    if (!state.completed) {
                        state.completed = true;
                        result.success(info);
                    }
                    break;
                }

                case 9: { // record to a WAV file while reporting levels
                    RecordingSession session = (RecordingSession) first;
                    AudioRecord recorder = (AudioRecord) second;
                    RandomAccessFile raf = (RandomAccessFile) third;
                    // 3200 bytes hold 1600 16-bit samples, which is 100 ms at 16000 Hz.
                    byte[] buf = new byte[1600 * 2];
                    long lastLevelMs = 0;
                    // The loop runs while session.recording stays true. Each read is appended to
                    // the file after the placeholder header and mirrored to the sink.
                    while (session.recording) {
                        int n = recorder.read(buf, 0, buf.length);
                        if (n > 0) {
                            try {
                                raf.write(buf, 0, n);    // sequential write
                            } catch (IOException e) {
                                // A failed write ends the recording: recorder and file are released.
                                recorder.stop();
                                recorder.release();
                                raf.close();
                                throw e;
                            }
                            // bytesWritten counts only audio bytes and becomes the data size in
                            // the header.
                            session.bytesWritten += n;
                            try {
                                OutputStream os = session.sink;
                                if (os != null) os.write(buf, 0, n);   // sink: pure PCM, no header
                            } catch (Exception e) {
                                // A failing sink is dropped for the rest of the recording, while
                                // the file write goes on.
                                session.sink = null;   // sink dropped
                            }
                            long now = System.currentTimeMillis();
                            if (now - lastLevelMs > 90) { // → level stream at ~10 Hz
                                // The level is the RMS of the chunk's little-endian 16-bit samples
                                // in decibels. Adding 1 keeps silence at 0 dB, and an RMS of 999
                                // gives 60 dB.
                                int samples = n / 2;
                                double sum = 0;
                                for (int i = 0; i < samples; i++) {
                                    // The shift sign-extends the high byte, so the result is a
                                    // signed sample.
                                    short s = (short) ((buf[2 * i] & 0xff) | (buf[2 * i + 1] << 8));
                                    sum += (double) s * s;
                                }
                                double rms = Math.sqrt(sum / Math.max(1, samples));
                                double dB = 20 * Math.log10(rms + 1);
                                session.sendEvent(MapHelpers.mapOf(new ValuePair[]{new ValuePair("type", "level"),
                                        new ValuePair("value", dB)}));
                                lastLevelMs = now;
                            }
                        }
                    }
                    // Stop and release run once the loop ends and before the header is written.
                    recorder.stop(); // recording flag was already cleared
                    recorder.release();
                    // Fill the 44-byte placeholder header
                    int dataSize = (int) session.bytesWritten;
                    ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
                    Charset charset = StandardCharsets.UTF_8;
                    h.put("RIFF".getBytes(charset));
                    h.putInt(36 + dataSize);
                    h.put("WAVE".getBytes(charset));
                    h.put("fmt ".getBytes(charset));
                    h.putInt(16);  // PCM sub-chunk size
                    h.putShort((short) 1);  // PCM format
                    h.putShort((short) 1);  // mono
                    h.putInt(16000);    // sample rate
                    h.putInt(16000 * 2);    // byte rate
                    h.putShort((short) 2);  // block align
                    h.putShort((short) 16); // bits per sample
                    h.put("data".getBytes(charset));
                    h.putInt(dataSize);
                    // The header overwrites the start of the file, and then the file is closed.
                    raf.seek(0);
                    raf.write(h.array());
                    raf.close();
                    break;
                }

                case 10: { // forward onReceivedClientCertRequest to Dart
                    WebViewClientHandler webViewClientHandler = (WebViewClientHandler) first;
                    android.webkit.WebView webView = (android.webkit.WebView) second;
                    ClientCertRequest request = (ClientCertRequest) third;
                    PigeonHelper h = webViewClientHandler.helper;
                    Reply r = new Reply(4);
                    h.getClass();
                    Objects.requireNonNull(webView);
                    Objects.requireNonNull(request);
                    Registrar registrar = h.registrar;
                    Objects.requireNonNull(registrar);
                    // Skip the callback when the native instance is not registered.
                    if (!registrar.instanceRegistry.containsInstance(webViewClientHandler)) {
                        new PlatformException(
                                "missing-instance-error",
                                "Callback to `WebViewClient.onReceivedClientCertRequest` failed because native instance was not in the instance manager.",
                                "");
                    } else {
                        MessageBus messenger = registrar.messenger;
                        ChannelCodec codec = registrar.getCodec();
                        // The handler, the WebView and the request are sent as one list, and the
                        // reply is wrapped with code 16 around Reply(4).
                        new ChannelHandle(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedClientCertRequest", codec)
                                .send(java.util.Arrays.asList(webViewClientHandler, webView, request), new PigeonReply(16, r));
                    }
                    break;
                }

                case 28: { // destroy the probe's recognizers
                    // Destroys each recognizer in the list.
                    for (Object recognizer : (List) first) ((SpeechRecognizer) recognizer).destroy();
                    break;
                }

                default: { // forward requestLoading to Dart
                    WebViewClientHandler webViewClientHandler = (WebViewClientHandler) first;
                    android.webkit.WebView webView = (android.webkit.WebView) second;
                    WebResourceRequest request = (WebResourceRequest) third;
                    PigeonHelper h = webViewClientHandler.helper;
                    Reply r = new Reply(4);
                    h.getClass();
                    Objects.requireNonNull(webView);
                    Objects.requireNonNull(request);
                    Registrar registrar = h.registrar;
                    Objects.requireNonNull(registrar);
                    // Skip the callback when the native instance is not registered.
                    if (!registrar.instanceRegistry.containsInstance(webViewClientHandler)) {
                        new PlatformException(
                                "missing-instance-error",
                                "Callback to `WebViewClient.requestLoading` failed because native instance was not in the instance manager.",
                                "");
                    } else {
                        MessageBus messenger = registrar.messenger;
                        ChannelCodec codec = registrar.getCodec();
                        // Same flow as job 10, on the requestLoading channel and with reply code
                        // 17.
                        new ChannelHandle(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading", codec)
                                .send(java.util.Arrays.asList(webViewClientHandler, webView, request), new PigeonReply(17, r));
                    }
                    break;
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions, such as IOException from the file or InterruptedException from
            // sleep, leave run unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked after erasure, so the original throwable is thrown; the return
        // type only lets callers write throw.
        throw (T) thrown;
    }
}
