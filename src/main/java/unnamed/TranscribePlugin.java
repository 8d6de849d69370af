/*
 * Transcribes an audio file clip by clip through the platform speech recognizer and reports to the
 * app over a method channel and an event channel. decodeAudioFile turns the file into mono 16 kHz
 * samples, splitSpeechSegments cuts them at pauses into clips, and startRecognition feeds the clip
 * at index through a pipe to a new recognizer. notifyProgress records that clip's text, advances
 * index, posts a progress event and schedules the next step, and startRecognition sends a done
 * event with every text once index reaches the clip count. cancelled is volatile so a change made
 * on another thread is seen by the decode loop and by startRecognition.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.speech.SpeechRecognizer;
import android.util.Log;

import ir.galnozo.app.MainActivity;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public final class TranscribePlugin {
    public final Activity activity;
    /**
     * Recognized text per clip, in order; joined with spaces for both progress and done events.
     */
    public final ArrayList texts;
    /**
     * Clips of mono 16 kHz samples; empty until replaced, in which case startRecognition reports
     * done at once.
     */
    public List clips;
    /**
     * Position of the next clip to recognize; only notifyProgress advances it.
     */
    public int index;
    public volatile boolean cancelled;
    public SpeechRecognizer recognizer;
    /**
     * When true, the next recognizer is bound to a fixed named recognition service component
     * instead of the default; notifyProgress resets it to false.
     */
    public boolean useGoogleService;
    public ChannelRegistration eventSink;

    public TranscribePlugin(MainActivity mainActivity, MessageBus messenger) {
        // getClass on each argument throws NullPointerException for a null argument before
        // anything is registered.
        mainActivity.getClass();
        messenger.getClass();
        this.activity = mainActivity;
        this.clips = Collections.EMPTY_LIST;
        this.texts = new ArrayList();
        // Registers the event stream handler and the method call handler; both hold this plugin.
        new ChannelHandle(messenger, "ir.galnozo.app/transcribe/events").setHandler(new ChannelStreamHandler(15, this));
        new Channel(messenger, "ir.galnozo.app/transcribe").setCallHandler(new ChannelCallHandler(27, this));
    }

    public static final void notifyProgress(BooleanFlag handled, TranscribePlugin plugin, String text) {
        Activity activity = plugin.activity;
        ArrayList texts = plugin.texts;
        // handled makes this run once per flag, and startRecognition creates a new flag for each
        // recognizer, so repeated callbacks for one clip are ignored.
        if (handled.value) {
            return;
        }
        handled.value = true;
        // Null or blank text adds nothing, but the clip still counts as done.
        if (text != null && !StringUtil.isBlank(text)) {
            texts.add(StringUtil.trim(text).toString());
        }
        plugin.useGoogleService = false;
        Map map = MapHelpers.mapOf(new ValuePair[]{
                new ValuePair("type",   "progress"),
                new ValuePair("done",   Integer.valueOf(++plugin.index)),
                new ValuePair("total",  Integer.valueOf(plugin.clips.size())),
                new ValuePair("text",   StringUtil.trim(CollectionHelpers.joinToString(texts, " ", null, null, null, 62)).toString())
        });
        // The event map is sent on the UI thread.
        activity.runOnUiThread(new UiEventTask(plugin, map, 0));
        // The next step is posted to the decor view, so it runs on the UI thread after the current
        // callback has returned.
        activity.getWindow().getDecorView().post(new NextClipTask(plugin, 0));
    }

    // Decodes the first audio track to mono 16-bit samples, resampled to 16 kHz
    public final short[] decodeAudioFile(String path) throws IOException {
        MediaExtractor mediaExtractor = new MediaExtractor();
        mediaExtractor.setDataSource(path);
        // Scans tracks in order and uses the first whose MIME type starts with audio/; if there is
        // none, the loop throws NoSuchElementException.
        Iterator iterator = RangeUtil.until(0, mediaExtractor.getTrackCount()).iterator();
        while (true) {
            IntRangeIterator trackIterator = (IntRangeIterator) iterator;
            if (!trackIterator.hasNext) {
                throw new NoSuchElementException("Collection contains no element matching the predicate.");
            }
            int trackIndex = trackIterator.nextInt();
            String mime = mediaExtractor.getTrackFormat(trackIndex).getString("mime");
            if (mime.startsWith("audio/")) {
                mediaExtractor.selectTrack(trackIndex);
                MediaFormat trackFormat = mediaExtractor.getTrackFormat(trackIndex);
                String trackMime = trackFormat.getString("mime");
                trackMime.getClass();
                // A decoder for that MIME type, configured from the track format with no surface
                // and no crypto.
                MediaCodec codec = MediaCodec.createDecoderByType(trackMime);
                codec.configure(trackFormat, null, null, 0);
                codec.start();
                // Starting rate and channel count come from the track format; a later output
                // format change replaces them.
                int sampleRate = trackFormat.getInteger("sample-rate");
                int channelCount = trackFormat.getInteger("channel-count");
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                int outputCount = 0;
                int fedCount = 0;
                int sampleCount = 0;
                long outputBytes = 0;
                int outputDone = 0;
                int inputDone = 0;
                // Decoded samples go here, growing by doubling from 65536.
                short[] buffer = new short[65536];
                while (true) {
                    // The loop ends on end of stream from the decoder or on cancellation; after
                    // cancelling, the samples decoded so far are still returned.
                    if (outputDone != 0 || this.cancelled) {
                        break;
                    }
                    if (inputDone == 0) {
                        // Waits up to 10 ms (10000 microseconds) for an input buffer; a negative
                        // index means none is free yet, and the loop goes on to poll output.
                        int dequeueInputBuffer = codec.dequeueInputBuffer(10000L);
                        if (dequeueInputBuffer >= 0) {
                            ByteBuffer byteBuffer = codec.getInputBuffer(dequeueInputBuffer);
                            byteBuffer.getClass();
                            int readSampleData = mediaExtractor.readSampleData(byteBuffer, 0);
                            if (readSampleData < 0) {
                                // An empty input buffer carrying end of stream is
                                // queued once the extractor has no more samples.
                                codec.queueInputBuffer(dequeueInputBuffer, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                inputDone = 1;
                            } else {
                                // Each sample is queued with its presentation time before the
                                // extractor advances to the next one.
                                codec.queueInputBuffer(dequeueInputBuffer, 0, readSampleData, mediaExtractor.getSampleTime(), 0);
                                fedCount++;
                                mediaExtractor.advance();
                            }
                        }
                    }
                    int dequeueOutputBuffer = codec.dequeueOutputBuffer(bufferInfo, 10000L);
                    // After a format change, later output buffers use the new rate and
                    // channel count.
                    if (dequeueOutputBuffer == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        MediaFormat outputFormat = codec.getOutputFormat();
                        sampleRate = outputFormat.getInteger("sample-rate");
                        channelCount = outputFormat.getInteger("channel-count");
                    } else if (dequeueOutputBuffer >= 0) {
                        ByteBuffer byteBuffer = codec.getOutputBuffer(dequeueOutputBuffer);
                        outputCount++;
                        outputBytes += bufferInfo.size;
                        // Limits the view to the valid region from offset to offset plus size
                        // before reading.
                        byteBuffer.limit(bufferInfo.offset + bufferInfo.size);
                        byteBuffer.position(bufferInfo.offset);
                        // Decoder output is read as little-endian 16-bit PCM.
                        ShortBuffer asShortBuffer = byteBuffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                        // Values left over that don't fill a whole frame are skipped.
                        int frames = asShortBuffer.remaining() / channelCount;
                        // Mix all channels down to mono by averaging
                        for (int frame = 0; frame < frames; frame++) {
                            int sum = 0;
                            for (int channel = 0; channel < channelCount; channel++) {
                                sum += asShortBuffer.get((frame * channelCount) + channel);
                            }
                            // Integer division truncates toward zero: stereo values 1000 and -3
                            // sum to 997, giving 498.
                            short mixed = (short) (sum / channelCount);
                            if (sampleCount == buffer.length) {
                                buffer = Arrays.copyOf(buffer, buffer.length * 2);
                            }
                            buffer[sampleCount] = mixed;
                            sampleCount++;
                        }
                        // Released only after copying, because the buffer returns to the codec.
                        codec.releaseOutputBuffer(dequeueOutputBuffer, false);
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            outputDone = 1;
                        }
                    }
                }
                codec.stop();
                codec.release();
                mediaExtractor.release();
                Log.d("TRANSCRIBE", "source " + sampleRate + " Hz, " + channelCount + " ch; fed " + fedCount + ", outputs " + outputCount + " (" + outputBytes + " bytes), cancelled " + this.cancelled + ", samples " + sampleCount);
                short[] samples = Arrays.copyOf(buffer, sampleCount);
                // No resampling when the rate is already 16 kHz.
                if (sampleRate == 16000) {
                    return samples;
                }
                // Linear interpolation to 16 kHz
                int length = (int) ((samples.length * 16000L) / sampleRate);
                short[] resampled = new short[length];
                for (int i = 0; i < length; i++) {
                    // At 44.1 kHz, i = 1 maps to position 2.75625, so samples 2 and 3 are blended
                    // with weights 0.24375 and 0.75625.
                    double position = ((double) i * sampleRate) / 16000.0d;
                    int truncated = (int) position;
                    // Both indices clamp to the last sample, so next never runs past the end.
                    int current = truncated > samples.length - 1 ? samples.length - 1 : truncated;
                    int next = (current + 1) > samples.length - 1 ? samples.length - 1 : current + 1;
                    double fraction = position - current;
                    resampled[i] = (short) (((1 - fraction) * samples[current]) + (fraction * samples[next]));
                }
                return resampled;
            }
        }
    }

    // Recognizes the next clip, or reports the joined text once all clips are done
    public final void startRecognition() {
        try {
            // The previous recognizer is destroyed before any other step, so at most one is live;
            // cancellation then ends the chain without creating another.
            SpeechRecognizer previous = this.recognizer;
            if (previous != null) {
                previous.destroy();
            }
            this.recognizer = null;
            if (this.cancelled) {
                return;
            }
            if (this.index < this.clips.size()) {
                // Feeding audio through a pipe needs API 33; below that an error event with code
                // -1 is sent and index stays where it is.
                if (Build.VERSION.SDK_INT >= 33) {
                    short[] clip = (short[]) this.clips.get(this.index);
                    // Element 0, the read end, goes to the recognizer through the intent; the
                    // whole pair goes to the feeder thread along with the clip.
                    ParcelFileDescriptor[] createPipe = ParcelFileDescriptor.createPipe();
                    ComponentName componentName = new ComponentName("com.google.android.googlequicksearchbox", "com.google.android.voicesearch.serviceapi.GoogleRecognitionService");
                    if (this.useGoogleService) {
                        this.recognizer = SpeechRecognizer.createSpeechRecognizer(this.activity, componentName);
                    } else {
                        this.recognizer = SpeechRecognizer.createSpeechRecognizer(this.activity);
                    }
                    BooleanFlag handled = new BooleanFlag();
                    this.recognizer.setRecognitionListener(new RecognitionCallback(this, handled));
                    Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
                    intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
                    intent.putExtra("android.speech.extra.LANGUAGE", "fa-IR");
                    intent.putExtra("android.speech.extra.AUDIO_SOURCE", createPipe[0]);
                    // Encoding 2 is 16-bit PCM; with one channel at 16000 Hz this matches what
                    // decodeAudioFile produces.
                    intent.putExtra("android.speech.extra.AUDIO_SOURCE_ENCODING", 2);
                    intent.putExtra("android.speech.extra.AUDIO_SOURCE_CHANNEL_COUNT", 1);
                    intent.putExtra("android.speech.extra.AUDIO_SOURCE_SAMPLING_RATE", 16000);
                    // Allows 10 seconds of silence before the recognizer treats input as complete.
                    intent.putExtra("android.speech.extras.SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS", 10000L);
                    // Listening starts before the thread that writes the clip into the pipe.
                    this.recognizer.startListening(intent);
                    new Thread(new TaskRunnable(createPipe, this, clip, 7)).start();
                    return;
                }
                Map map = MapHelpers.mapOf(new ValuePair[]{
                        new ValuePair("type", "error"),
                        new ValuePair("code", -1)
                });
                this.activity.runOnUiThread(new UiEventTask(this, map, 0));
                return;
            }
            // Once index reaches the clip count, a done event carries all texts joined and
            // trimmed.
            Map map1 = MapHelpers.mapOf(new ValuePair[]{
                    new ValuePair("type", "done"),
                    new ValuePair("text", StringUtil.trim(CollectionHelpers.joinToString(this.texts, " ", null, null, null, 62)).toString())
            });
            this.activity.runOnUiThread(new UiEventTask(this, map1, 0));
        } catch (Throwable t) {
            // Any Throwable, including the IOException that createPipe may throw, is rethrown
            // unchanged.
            throw sneakyThrow(t);
        }
    }

    // Splits audio into clips at pauses, using 20 ms frames (320 samples at 16 kHz)
    public static List splitSpeechSegments(short[] samples) {
        // Samples past the last whole frame get no RMS but are kept if they fall in the final
        // segment.
        int frameCount = samples.length / 320;
        double[] frameRms = new double[frameCount];
        for (int i = 0; i < frameCount; i++) {
            double d = 0.0d;
            for (int j = i * 320; j < (i + 1) * 320; j++) {
                // Each square fits in an int, since 32768 squared is below 2^31.
                d += samples[j] * samples[j];
            }
            frameRms[i] = Math.sqrt(d / 320);
        }
        // Fewer than 320 samples give no frames and an empty list.
        if (frameCount == 0) {
            return Collections.EMPTY_LIST;
        }
        Double[] sortedRms = new Double[frameCount];
        for (int i = 0; i < frameCount; i++) {
            sortedRms[i] = Double.valueOf(frameRms[i]);
        }
        if (sortedRms.length > 1) {
            Arrays.sort(sortedRms);
        }
        List asList = Arrays.asList(sortedRms);
        // Silence threshold derived from the quietest tenth of the frames
        double threshold = Math.max(((Number) asList.get(asList.size() / 10)).doubleValue() * 2.5d, 120.0d);

        ArrayList segments = new ArrayList();
        int segmentStart = 0;
        int quietFrames = 0;
        for (int frame = 0; frame < frameCount; frame++) {
            if (frameRms[frame] < threshold) {
                quietFrames++;
            } else {
                quietFrames = 0;
            }
            int segmentLength = frame - segmentStart;
            // A pause needs 20 quiet frames in a row (400 ms) and a segment of at least 150 frames
            // (3 s); 1250 frames (25 s) forces a cut even without a pause.
            boolean pause = quietFrames >= 20 && segmentLength >= 150;
            boolean tooLong = segmentLength >= 1250;
            if (!pause && !tooLong) {
                continue;
            }
            int cut;
            if (tooLong && !pause) {
                // Cut at the quietest of the last 150 frames
                IntRangeIterator it = (IntRangeIterator) RangeUtil.until(frame - 150, frame).iterator();
                Integer quietest = null;
                if (it.hasNext) {
                    Number candidate = (Number) it.next();
                    if (it.hasNext) {
                        double minRms = frameRms[candidate.intValue()];
                        do {
                            Number next = (Number) it.next();
                            double rms = frameRms[next.intValue()];
                            if (Double.compare(minRms, rms) > 0) {
                                candidate = next;
                                minRms = rms;
                            }
                        } while (it.hasNext);
                    }
                    quietest = (Integer) candidate;
                }
                cut = quietest != null ? quietest : frame;
            } else {
                // On a pause the cut is at the current frame, so the quiet frames end the segment.
                cut = frame;
            }
            segments.add(Arrays.copyOfRange(samples, segmentStart * 320, cut * 320));
            // The next segment starts at the cut, so frames after a quietest-frame cut are carried
            // into it.
            segmentStart = cut;
            // Quiet frames are recounted from zero for the new segment.
            quietFrames = 0;
        }
        // A tail longer than 25 frames (500 ms) is kept, up to the very last sample.
        if (frameCount - segmentStart > 25) {
            segments.add(Arrays.copyOfRange(samples, segmentStart * 320, samples.length));
        }
        ArrayList audible = new ArrayList();

        // Keep only segments with at least one loud sample
        for (Object obj : segments) {
            short[] segment = (short[]) obj;
            boolean loud = false;
            for (short sample : segment) {
                // A segment survives if any sample's magnitude exceeds twice the RMS threshold,
                // e.g. 240 for a threshold of 120.
                if (Math.abs((int) sample) > threshold * 2) {
                    loud = true;
                    break;
                }
            }
            if (loud) {
                audible.add(obj);
            }
        }
        return audible;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable propagates as is; the return type
        // lets callers write throw.
        throw (T) thrown;
    }
}
