/*
 * Keeps transfer counters and a weighted median of bandwidth samples. notifyBandwidthSample here
 * only records the reported bitrate, and a subclass can override it.
 */
package unnamed;

import java.util.ArrayList;

/** Bandwidth meter: the transfer fields AbstractTransferSource updates under its lock. */
public class TransferListener {
    /**
     * The median window keeps at most 2000 units of sample weight.
     */
    public final Percentile percentile = new Percentile(2000);
    public int streamCount;
    public long sampleStartTimeMs;
    public long sampleBytesTransferred;
    public long totalElapsedTimeMs;
    public long totalBytesTransferred;
    public long bitrateEstimate;
    public long lastReportedBitrateEstimate;

    public void notifyBandwidthSample(long bytes, long bitrate, int elapsedMs) {
        this.lastReportedBitrateEstimate = bitrate;
    }

    /** Median of the newest samples whose weights add up to at most maxWeight. */
    public static final class Percentile {
        public final int maxWeight;
        public final ArrayList samples = new ArrayList(); // oldest first, {weight, value}
        public int totalWeight;

        public Percentile(int maxWeight) {
            this.maxWeight = maxWeight;
        }

        public void addSample(float value, int weight) {
            samples.add(new float[]{weight, value});
            totalWeight += weight;
            // Trimming takes weight from the oldest end: whole samples are dropped, and the last
            // one is shortened. Example with a maximum of 2000: samples {1500,a} and {800,b} total
            // 2300, so the excess of 300 shrinks a to 1200 and the total becomes 2000.
            while (totalWeight > maxWeight) {
                int excess = totalWeight - maxWeight;
                float[] oldest = (float[]) samples.get(0);
                if (oldest[0] <= excess) {
                    totalWeight -= (int) oldest[0];
                    samples.remove(0);
                } else {
                    oldest[0] -= excess;
                    totalWeight -= excess;
                }
            }
        }

        public float getPercentile() {
            ArrayList sorted = new ArrayList(samples);
            sorted.sort((a, b) -> Float.compare(((float[]) a)[1], ((float[]) b)[1]));
            // Walks samples in value order until the running weight reaches half the total.
            // Example: weight 3 at value 10 and weight 1 at value 50 give a total of 4 and a
            // target of 2; the first sample already reaches 3, so the result is 10.
            float desired = totalWeight * 0.5f;
            int weight = 0;
            for (Object o : sorted) {
                float[] sample = (float[]) o;
                weight += (int) sample[0];
                if (weight >= desired) {
                    return sample[1];
                }
            }
            // With no samples, the result is NaN.
            return sorted.isEmpty() ? Float.NaN : ((float[]) sorted.get(sorted.size() - 1))[1];
        }
    }
}
