/*
 * Copies a time range of a media file without re-encoding. Every input track is selected and
 * registered with an MPEG-4 muxer. Samples are then read in file order from a sync point near
 * startMs until one lies past endMs, and each is shifted so the first written sample sits at time
 * 0. On success a map with the output path and byte length is posted to the activity's UI thread
 * through TaskRunnable. Any exception posts an ErrorTask with the same result instead, and the
 * extractor and muxer are released either way.
 */
package unnamed;

import android.app.Activity;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;

/** Copies the samples of every track from startMs to endMs into an MPEG-4 file, times starting at 0. */
public final class VideoClipTask implements Runnable {
    public final String input;
    public final String output;
    public final long startMs;
    public final long endMs;
    /**
     * Selects the seek mode. True starts at the first sync sample at or after startMs, false at
     * the last one at or before it, so the clip can begin a little outside the range asked for.
     */
    public final boolean next;
    public final Activity activity;
    public final ChannelResult result;

    public VideoClipTask(String input, String output, long startMs, long endMs, boolean next, Activity activity, ChannelResult result) {
        this.input = input;
        this.output = output;
        this.startMs = startMs;
        this.endMs = endMs;
        this.next = next;
        this.activity = activity;
        this.result = result;
    }

    @Override
    public final void run() {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(input);
            int count = extractor.getTrackCount();
            // Throws before the muxer exists, so an input without tracks opens no output file; the
            // catch below turns this into an error reply.
            if (count == 0) throw new IllegalArgumentException("no track in " + input);
            muxer = new MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int[] tracks = new int[count];
            // The largest sample any track declares, 1 MiB when none does.
            int bufferSize = 0;
            for (int i = 0; i < count; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                extractor.selectTrack(i);
                // The muxer's track index need not equal the extractor's, so tracks maps one to
                // the other for writeSampleData.
                tracks[i] = muxer.addTrack(format);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE))
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
            }
            // Example: tracks declaring 4 and 65536 give a 65536-byte buffer. With no declared
            // size, 1 << 20 = 1048576 bytes are used.
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize == 0 ? 1 << 20 : bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Must follow every addTrack call, since a started muxer takes no new tracks.
            muxer.start();
            // Milliseconds are scaled to the extractor's microseconds, so startMs 1500 becomes
            // 1500000.
            extractor.seekTo(startMs * 1000, next ? MediaExtractor.SEEK_TO_NEXT_SYNC : MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            long firstUs = -1;
            while (true) {
                buffer.clear();
                int size = extractor.readSampleData(buffer, 0);
                long timeUs = extractor.getSampleTime();
                // Stops at end of stream (negative size) or at the first sample later than endMs;
                // a sample exactly at endMs is still written. Samples of all tracks come
                // interleaved, so one late sample ends the copy for every track.
                if (size < 0 || timeUs > endMs * 1000) break;
                // The first sample read fixes the offset. A first sample at 1400000 us is written
                // at 0, and one at 1500000 us at 100000.
                if (firstUs < 0) firstUs = timeUs;
                // Rewinds to index 0 so the muxer reads the sample from where info's offset 0
                // points.
                buffer.position(0);
                info.set(0, size, timeUs - firstUs, extractor.getSampleFlags());
                muxer.writeSampleData(tracks[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            muxer.stop();
            HashMap<String, Object> reply = new HashMap<>();
            reply.put("path", output);
            // Read after stop, so the length is that of the finished file.
            reply.put("size", new File(output).length());
            activity.runOnUiThread(new TaskRunnable(new ProgressState(), result, reply, 8));
        } catch (Exception e) {
            activity.runOnUiThread(new ErrorTask(result, e, 1));
        } finally {
            // Runs on failure too; muxer is still null only when the exception came before its
            // construction.
            extractor.release();
            if (muxer != null) muxer.release();
        }
    }
}
