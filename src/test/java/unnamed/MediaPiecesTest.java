/*
 * Tests media pipeline pieces: a UDP data source with its transfer listener and bitrate estimate,
 * a weighted sliding percentile, a timeline of subtitle segments, cue loading tasks and bundle
 * serialization, format adjustment and metadata decoder choice, and small value types and helpers.
 * Each test builds the objects directly and checks returned values or public fields.
 * Time-dependent parts use Robolectric's clock, which the test advances by hand, so the bitrate
 * figures come out exact.
 */
package unnamed;

import static org.junit.Assert.*;

import android.media.MediaDescription;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import java.net.*;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class MediaPiecesTest {
    /**
     * Binds a UDP socket to a free loopback port, closes it and returns the port for later use.
     */
    static int freePort() throws Exception {
        try (DatagramSocket s = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        }
    }

    @Test
    public void udpSourceAndBandwidth() throws Exception {
        UdpDataSource src = new UdpDataSource(100);
        TransferListener l = new TransferListener();
        src.addTransferListener(l);
        int port = freePort();
        // Opening with flag 0 counts as the start of a transfer, so streamCount becomes 1.
        src.open(new DataSpec(Uri.parse("udp://127.0.0.1:" + port), 0));
        assertEquals(1, l.streamCount);
        byte[] data = new byte[1500];
        data[1000] = 7;
        try (DatagramSocket s = new DatagramSocket()) {
            s.send(new DatagramPacket(data, 1500, InetAddress.getByName("127.0.0.1"), port));
        }
        byte[] buf = new byte[1000];
        // One 1500-byte datagram spans two reads, 1000 bytes and then the remaining 500 starting
        // at data[1000], so buf[0] ends up as 7.
        assertEquals(1000, src.read(buf, 0, 1000));
        assertEquals(500, src.read(buf, 0, 1000));
        assertEquals(7, buf[0]);
        // Bytes are counted as they are read, before the source is closed.
        assertEquals(1500, l.sampleBytesTransferred);
        // With two seconds elapsed at close, the estimate is 1500 bytes * 8 bits / 2 s = 6000.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        src.close();
        // Closing ends the transfer, so streamCount goes back to 0 and the sample bytes are added
        // to the total.
        assertEquals(0, l.streamCount);
        assertEquals(1500, l.totalBytesTransferred);
        assertEquals(6000, l.bitrateEstimate);
        assertEquals(6000, l.lastReportedBitrateEstimate);
        // flag 8: not counted; a receive timeout is reason 2002
        src.open(new DataSpec(Uri.parse("udp://127.0.0.1:" + freePort()), 8));
        assertEquals(0, l.streamCount);
        try {
            // Nothing is sent to this port, so the read has to time out.
            src.read(buf, 0, 10);
            fail();
        } catch (DatagramSourceException e) {
            assertEquals(2002, e.reason);
        }
        src.close();
        // The uncounted transfer leaves the total unchanged.
        assertEquals(1500, l.totalBytesTransferred);
        // weighted median over a sliding total weight
        TransferListener.Percentile p = new TransferListener.Percentile(4);
        // Weights 3 and 1 fill the total of 4, and the half-weight point falls within value 10's
        // weight; adding weight 4 for 30 pushes the older samples out, so 30 becomes the median.
        p.addSample(10, 3);
        p.addSample(20, 1);
        assertEquals(10f, p.getPercentile(), 0);
        p.addSample(30, 4);
        assertEquals(30f, p.getPercentile(), 0);
    }

    static Segment seg(String text, long start, long duration) {
        // Each segment holds one cue named by text and spans start to start + duration.
        return new Segment(CueList.copyOf(Arrays.asList(new Cue(text))), start, duration);
    }

    static String texts(List cues) {
        StringBuilder sb = new StringBuilder();
        for (Object c : cues) sb.append(((Cue) c).text);
        return sb.toString();
    }

    @Test
    public void segmentTimeline() {
        SegmentTimeline t = new SegmentTimeline();
        // Spans are a 0 to 10, b 5 to 20, c 5 to 10 and d 5 to 6.
        Segment a = seg("a", 0, 10), b = seg("b", 5, 15), c = seg("c", 5, 5), d = seg("d", 5, 1);
        // c at 4 and b at 20 return false while a at 5, inside its 0 to 10, returns true, yet all
        // three are stored.
        assertFalse(t.addSegment(c, 4));
        assertFalse(t.addSegment(b, 20));
        assertTrue(t.addSegment(a, 5));
        // Segments stay ordered by start time, and ties keep insertion order, so c stays ahead of
        // b and d goes last.
        assertEquals(Arrays.asList(a, c, b), t.segments);
        t.addSegment(d, 0);
        assertEquals(Arrays.asList(a, c, b, d), t.segments);
        assertEquals("abcd", texts(t.getCuesAtTime(5)));
        // At 7, d, which ended at 6, no longer contributes.
        assertEquals("abc", texts(t.getCuesAtTime(7)));
        // Before any boundary the previous change time is Long.MIN_VALUE + 1, while past the last
        // boundary the next change time is Long.MIN_VALUE.
        assertEquals(-9223372036854775807L, t.getPreviousChangeTime(-1));
        // Boundaries are 0, 5, 6, 10 and 20, so from 7 the previous is 6 and the next is 10, and
        // from 12 they are 10 and 20.
        assertEquals(6, t.getPreviousChangeTime(7));
        assertEquals(10, t.getPreviousChangeTime(12));
        assertEquals(0, t.getNextChangeTime(-3));
        assertEquals(10, t.getNextChangeTime(7));
        assertEquals(20, t.getNextChangeTime(12));
        assertEquals(Long.MIN_VALUE, t.getNextChangeTime(25));
        // At 10 only d, which ended at 6, is removed, and segments ending exactly at 10 stay; at
        // 15, a and c go too.
        t.removeOutdated(10);
        assertEquals(Arrays.asList(a, c, b), t.segments);
        t.removeOutdated(15);
        assertEquals(Arrays.asList(b), t.segments);
        t.clear();
        assertTrue(t.getCuesAtTime(7).isEmpty());
    }

    @Test
    public void cueLoadingAndBundleBytes() {
        Cue x = new Cue("x"), y = new Cue("y"), ref = new Cue("r");
        CueBuilder cb = new CueBuilder();
        cb.playing = ref;
        SegmentStore store = new SegmentStore(cb, new SegmentContext("S"));
        // An empty cue list changes nothing: playing keeps ref and current stays null.
        new TaskRunnable(new CueHolder(store), CueList.builder(), null, 3).run();
        assertSame(ref, cb.playing);
        assertNull(cb.current);
        // With cues, the first cue becomes playing and current, the passed cue becomes reading,
        // and the state comes from the store's context.
        new TaskRunnable(new CueHolder(store), CueList.builder().add(Arrays.asList(x, y)), ref, 3).run();
        assertEquals(Arrays.asList(x, y), cb.cues);
        assertSame(x, cb.playing);
        assertSame(ref, cb.reading);
        assertSame(x, cb.current);
        assertEquals("S", cb.state);
        new TaskRunnable(new CueHolder(store), CueList.builder().add(Arrays.asList(y)), ref, 3).run();
        // A later load does not replace current once it is set.
        assertSame(x, cb.current);

        // The bytes are a marshalled Parcel holding one Bundle, so they are unmarshalled and read
        // back from position 0.
        byte[] bytes = BuildPatcher.toBundleBytes(42, CueList.copyOf(Arrays.asList(x, y)));
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        Bundle bundle = parcel.readBundle(getClass().getClassLoader());
        // The long 42 sits under key d, and the cues are a list of bundles under c with each text
        // under key 0.
        assertEquals(42, bundle.getLong("d"));
        ArrayList<Bundle> cues = bundle.getParcelableArrayList("c");
        assertEquals("y", cues.get(1).getCharSequence("0").toString());
        assertEquals(2, cues.size());
    }

    static TrackFormat format(String mime, DrmData drm, MetadataEntry... entries) {
        TrackFormatBuilder b = new TrackFormatBuilder();
        b.sampleMimeType = mime;
        b.drmData = drm;
        // No entries means no metadata list at all rather than an empty one.
        b.metadata = entries.length == 0 ? null : new MetadataList(entries);
        return new TrackFormat(b);
    }

    @Test
    public void formatsAndDecoders() {
        DrmData mapped = new DrmData("m");
        StreamTimestampStripper s = new StreamTimestampStripper(null, null, null, Collections.singletonMap("k", mapped));
        PrivateFrame ts = new PrivateFrame("com.apple.streaming.transportStreamTimestamp", new byte[8]);
        PrivateFrame other = new PrivateFrame("other", new byte[0]);
        TrackFormat f = format("video/mp4", new DrmData("k"), other, ts);
        // DRM data found in the map is swapped for the mapped value, and the timestamp private
        // frame is dropped from the metadata.
        TrackFormat out = s.adjustFormat(f);
        assertSame(mapped, out.drmData);
        assertArrayEquals(new MetadataEntry[]{other}, out.metadata.entries);
        assertEquals("video/mp4", out.sampleMimeType);
        // Dropping the only entry leaves metadata null.
        assertNull(s.adjustFormat(format(null, null, ts)).metadata);
        TrackFormat same = format(null, new DrmData("z"), other);
        // When nothing changes, the same format instance comes back.
        assertSame(same, s.adjustFormat(same));
        // Once an override is set, it becomes the format's DRM data even when the map has no
        // match.
        s.formatOverride = new DrmData("o");
        assertSame(s.formatOverride, s.adjustFormat(same).drmData);

        BuildPatcher bp = new BuildPatcher(0);
        String[] mimes = {"application/vnd.dvb.ait", "application/x-icy", "application/id3", "application/x-emsg", "application/x-scte35"};
        Class[] types = {SideDataDecoder.class, IcyDecoder.class, Id3Decoder.class, SideDataDecoder.class, SpliceInfoDecoder.class};
        for (int i = 0; i < 5; i++) {
            // Each metadata mime maps to its decoder class, and dvb.ait and emsg share
            // SideDataDecoder.
            assertEquals(types[i], bp.createDecoder(format(mimes[i], null)).getClass());
            assertTrue(bp.isMetadataMime(format(mimes[i], null)));
        }
        // For emsg, the SideDataDecoder gets kind 1.
        assertEquals(1, ((SideDataDecoder) bp.createDecoder(format(mimes[3], null))).kind);
        assertFalse(bp.isMetadataMime(format("text/vtt", null)));
        // A non-metadata mime is not accepted, and asking for its decoder throws.
        assertThrows(IllegalStateException.class, () -> bp.createDecoder(format("text/vtt", null)));
    }

    static boolean expected(int type, int b) throws MalformedDataException {
        // Builds a one-byte sample of the given type and reports the resulting expected flag.
        return new PacketizationMode(new ParseOptions(), new SampleData(type, ByteBuffer.wrap(new byte[]{(byte) b}))).expected;
    }

    @Test
    public void smallPieces() throws Exception {
        // Type 6 with 0x80 gives false and type 3 with 0 gives true, while type 6 with 0x10 is
        // malformed and type 5 is rejected outright.
        assertFalse(expected(6, 0x80));
        assertTrue(expected(3, 0x00));
        assertThrows(MalformedDataException.class, () -> expected(6, 0x10));
        assertThrows(IllegalArgumentException.class, () -> expected(5, 0));
        assertEquals("IncorrectFragmentation{expected=false}", PacketizationMode.fragmentedInstance.toString());
        List<Looper> loopers = new ArrayList<>();
        android.os.HandlerThread ht = new android.os.HandlerThread("t");
        ht.start();
        Looper own = ht.getLooper();
        // The constructor calls back once with the given looper and then once with the main
        // looper.
        new PacketizationMode(org.robolectric.RuntimeEnvironment.getApplication(), own, (lp, v) -> loopers.add(lp));
        assertEquals(Arrays.asList(own, Looper.getMainLooper()), loopers);
        ht.quit();

        assertEquals("AtomSizeTooSmall{type=moov, size=4, minHeaderSize=8}", new AtomSizeTooSmallError(4, 0x6d6f6f76, 8).toString());
        assertEquals(new TaggedValue("t", "v"), new TaggedValue("t", "v"));
        assertEquals(new TaggedValue("t", "v").hashCode(), new TaggedValue("t", "v").hashCode());
        // A null value is allowed in equality and hashing, but a null tag throws.
        assertEquals(new TaggedValue("t", null).hashCode(), new TaggedValue("t", null).hashCode());
        assertNotEquals(new TaggedValue("t", "v"), new TaggedValue("t", "w"));
        assertThrows(NullPointerException.class, () -> new TaggedValue(null, "v"));
        assertEquals(new BrowserOptions(true), new BrowserOptions(true));
        assertEquals(new BrowserOptions(true).hashCode(), new BrowserOptions(true).hashCode());
        assertNotEquals(new BrowserOptions(true), new BrowserOptions(false));

        // Encryption follows the PlaylistPart flag, and a plain PlaylistEntry has none.
        assertTrue(new PendingChunk(new PlaylistPart(true), 0, 1).hasEncryption);
        assertFalse(new PendingChunk(new PlaylistPart(false), 0, 1).hasEncryption);
        assertFalse(new PendingChunk(new PlaylistEntry(), 0, 1).hasEncryption);
        SampleReaderState state = new SampleReaderState(null);
        // A fresh reader starts with an empty header buffer and a 4-byte data buffer.
        assertEquals(0, state.headerBuffer.limit);
        assertEquals(4, state.dataBuffer.data.length);

        MediaDescription.Builder mb = new MediaDescription.Builder().setMediaId("1");
        // The URI set on the builder comes back from the built description.
        MediaDescriptionHelper.setUri(mb, Uri.parse("file:///a"));
        assertEquals(Uri.parse("file:///a"), MediaDescriptionHelper.getUri(mb.build()));
    }
}
