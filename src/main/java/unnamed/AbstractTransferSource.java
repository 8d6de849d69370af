/*
 * Tracks network bandwidth for registered listeners as a data source opens, reads and closes
 * transfers. A subclass calls onTransferStart with the DataSpec, then bytesTransferred for each
 * read, then transferEnded. The first and last calls bracket a sample in each listener, and the
 * middle one adds bytes to it. Listeners are only updated when the source was built as a network
 * source and bit 8 of the spec's flags is clear. Each listener is updated under its own monitor,
 * so several sources can share one listener.
 */
package unnamed;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Base implementation of {@link TransferSource} that helps with keeping track of listeners.
 */
public abstract class AbstractTransferSource implements TransferSource {

    public final boolean isNetwork;
    /**
     * Registered listeners in order of addition, with no duplicates. listenerCount is kept equal
     * to its size and bounds every loop below.
     */
    public final ArrayList listeners;

    public int listenerCount;
    /**
     * Spec of the transfer in progress, set by onTransferStart and cleared by transferEnded. The
     * other two callbacks read its flags, so it must be set before them whenever a network source
     * has listeners.
     */
    public DataSpec dataSpec;

    public AbstractTransferSource(boolean isNetwork) {
        this.isNetwork = isNetwork;
        listeners = new ArrayList<>(1);
    }

    @Override
    public final void addTransferListener(TransferListener transferListener) {
        Objects.requireNonNull(transferListener);
        // Adding the same listener twice is ignored, so a listener never counts one source's bytes
        // twice.
        if (!listeners.contains(transferListener)) {
            listeners.add(transferListener);
            listenerCount++;
        }
    }

    /**
     * Should be called to indicate bytes have been transferred.
     *
     * @param bytes Number of bytes transferred by the read.
     */
    public final void bytesTransferred(int bytes) {
        DataSpec dataSpec = this.dataSpec;
        for (int i = 0; i < listenerCount; i++) {
            TransferListener listener = (TransferListener) listeners.get(i);
            boolean isNetwork = this.isNetwork;
            synchronized (listener) {
                // Only transfers at full network speed are counted (flag 8 is not set)
                if (isNetwork && (dataSpec.flags & 8) != 8) {
                    listener.sampleBytesTransferred += (long) bytes;
                }
            }
        }
    }

    /**
     * Should be called after the transfer has ended.
     */
    public final void transferEnded() {
        DataSpec dataSpec = this.dataSpec;
        for (int i = 0; i < listenerCount; i++) {
            TransferListener listener = (TransferListener) listeners.get(i);
            boolean isNetwork = this.isNetwork;
            synchronized (listener) {
                if (isNetwork && (dataSpec.flags & 8) != 8) {
                    // transferEnded must pair with an earlier onTransferStart on the same
                    // listener; the state check fails if no stream is open.
                    Checks.checkState(listener.streamCount > 0);
                    long nowMs = SystemClock.elapsedRealtime();
                    int sampleElapsedTimeMs = (int) (nowMs - listener.sampleStartTimeMs);
                    listener.totalElapsedTimeMs += (long) sampleElapsedTimeMs;
                    long totalBytes = listener.totalBytesTransferred;
                    long sampleBytes = listener.sampleBytesTransferred;
                    listener.totalBytesTransferred = totalBytes + sampleBytes;
                    // A zero-millisecond sample is not recorded, and the sample window is not
                    // restarted.
                    if (sampleElapsedTimeMs > 0) {
                        // The sample rate in bits per second is bytes × 8000 / ms, weighted by the
                        // square root of the byte count. For example, 100000 bytes in 400 ms give
                        // 2,000,000 bit/s with weight 316.
                        listener.percentile.addSample(sampleBytes * 8000.0F / sampleElapsedTimeMs, (int) Math.sqrt(sampleBytes));
                        // The estimate is only published once at least 2000 ms or 524288 bytes
                        // have been seen in total. Before that, the previous bitrateEstimate is
                        // reported.
                        if (listener.totalElapsedTimeMs >= 2000L || listener.totalBytesTransferred >= 524288L) {
                            listener.bitrateEstimate = (long) listener.percentile.getPercentile();
                        }
                        listener.notifyBandwidthSample(listener.sampleBytesTransferred, listener.bitrateEstimate, sampleElapsedTimeMs);
                        listener.sampleStartTimeMs = nowMs;
                        listener.sampleBytesTransferred = 0L;
                    }
                    listener.streamCount--;
                }
            }
        }
        this.dataSpec = null;
    }

    /**
     * Makes sure that no registered listener is null.
     */
    public final void checkListeners() {
        for (int i = 0; i < listenerCount; i++) {
            Objects.requireNonNull(listeners.get(i));
        }
    }

    /**
     * Should be called when a transfer starts.
     */
    public final void onTransferStart(DataSpec dataSpec) {
        this.dataSpec = dataSpec;
        for (int i = 0; i < listenerCount; i++) {
            TransferListener listener = (TransferListener) listeners.get(i);
            boolean isNetwork = this.isNetwork;
            synchronized (listener) {
                if (isNetwork && (dataSpec.flags & 8) != 8) {
                    // Only the first of overlapping streams starts the sample clock; later streams
                    // join the running sample.
                    if (listener.streamCount == 0) {
                        listener.sampleStartTimeMs = SystemClock.elapsedRealtime();
                    }
                    listener.streamCount++;
                }
            }
        }
    }
}
