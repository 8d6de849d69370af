/*
 * Dispatches channel method calls by kind. With kind 27, "start" runs a transcription job for a
 * TranscribePlugin on a new thread and "cancel" raises its flag. With any other kind, the target
 * is treated as a Channel, and the handler checks or requests microphone permission and records 16
 * kHz mono 16-bit PCM into a file. The session field links start and stop: start replaces it with
 * a new RecordingSession whose flag is already set, and stop clears the flag of the latest session
 * only.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import androidx.core.app.ActivityCompat;

import java.io.IOException;
import java.io.RandomAccessFile;

/** Method handler by kind: 27 = transcribe (target TranscribePlugin), 26 = voice (target the voice Channel). */
public final class ChannelCallHandler implements MethodCallHandler {
    public final int kind;
    public final Object target;
    public RecordingSession session;

    public ChannelCallHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onMethodCall(MethodCall call, ChannelResult result) {
        if (kind == 27) {
            TranscribePlugin plugin = (TranscribePlugin) target;
            if (call.method.equals("start")) {
                plugin.cancelled = false;
                // The result is handed to the worker thread, not answered here, and the cancelled
                // flag is reset first so a prior cancel does not carry over.
                new Thread(new TaskRunnable(plugin, call.argument("path"), result, 5)).start();
            } else if (call.method.equals("cancel")) {
                // Cancel only sets the shared flag and replies null at once, without waiting for a
                // running job.
                plugin.cancelled = true;
                result.success(null);
            } else {
                result.notImplemented();
            }
            return;
        }
        // Every kind other than 27 reaches this point, so the target must be a Channel whose
        // activity has been set, or the cast or the permission check fails.
        Channel channel = (Channel) target;
        Activity activity = (Activity) channel.activity;
        switch (call.method) {
            case "permission":
                if (activity.checkSelfPermission("android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                    result.success(true);
                } else {
                    // The result is kept on the channel so the permission outcome can answer it
                    // later, and a second request made before then overwrites the first.
                    channel.pendingResult = result;
                    ActivityCompat.requestPermissions(activity, new String[]{"android.permission.RECORD_AUDIO"}, 7302);
                }
                break;
            case "start": {
                RandomAccessFile raf;
                try {
                    // An I/O failure while opening or writing the file is rethrown unchecked, and
                    // no result is sent from this method.
                    raf = new RandomAccessFile((String) call.argument("path"), "rw");
                    raf.write(new byte[44]); // header placeholder, filled when recording stops
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                // These settings are 16000 samples per second at 2 bytes each, which is 32000
                // bytes per second of audio.
                int bufferSize = AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                RecordingSession s = new RecordingSession(channel);
                // The flag is set and the session is stored before the worker starts, so a stop
                // that arrives right after start finds this session.
                s.recording = true;
                session = s;
                recorder.startRecording();
                // The worker takes ownership of the recorder and the file, and the call is
                // answered once recording begins, not when it ends.
                new Thread(new TaskRunnable(s, recorder, raf, 9)).start();
                result.success(null);
                break;
            }
            case "stop":
                // A stop with no prior start still succeeds, and it does not wait for the worker
                // to finish the file.
                if (session != null) session.recording = false;
                result.success(null);
                break;
            default:
                result.notImplemented();
        }
    }
}
