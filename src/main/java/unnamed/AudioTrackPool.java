/*
 * Releases audio tracks off the caller's thread through one single-thread executor. The executor
 * is created on the first release, and each call adds one to the pending count.
 */
package unnamed;

import android.media.AudioTrack;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Releases tracks on one shared thread that lives while releases are pending (TaskRunnable case 0).
public final class AudioTrackPool {
    public static final Object releaseLock = new Object();
    public static int pendingReleaseCount;
    public static ExecutorService releaseExecutor;

    public static void releaseAsync(AudioTrack track, Handler handler, ReleaseCallback callback) {
        // Holding the lock makes creating the executor and counting the release one step, so
        // concurrent callers share a single executor.
        synchronized (releaseLock) {
            if (releaseExecutor == null) {
                releaseExecutor = Executors.newSingleThreadExecutor();
            }
            pendingReleaseCount++;
            releaseExecutor.execute(new TaskRunnable(track, handler, callback, 0));
        }
    }
}
