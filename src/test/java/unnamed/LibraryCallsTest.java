/*
 * Checks assorted platform and library glue under Robolectric: audio session and volume
 * forwarding, asynchronous AudioTrack release, Wi-Fi locks, Pigeon web view messages, native
 * library lookup inside APK zip files, compare-and-set field helpers, font and action tasks, and
 * byte-reading helpers. Most tests drive a MessageBus, a Handler or static fields directly and
 * then check fields or the values callbacks left in got. Static fields such as
 * AudioService.remoteVolumeChannel and the ResourceHolder locks are set to a known value before
 * use and cleared where the test leaves them set.
 */
package unnamed;

import static org.junit.Assert.*;
import static java.util.concurrent.atomic.AtomicReferenceFieldUpdater.newUpdater;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.pm.ApplicationInfo;
import android.media.*;
import android.net.wifi.WifiManager;
import android.os.*;
import com.getkeepsafe.relinker.*;
import com.ryanheise.audioservice.AudioService;
import android.webkit.*;
import java.io.*;
import java.lang.reflect.Proxy;
import java.security.*;
import java.security.cert.X509Certificate;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {
    /**
     * JUnit creates a new test instance for each test method, so each test starts with an empty
     * list.
     */
    final List<Object> got = new ArrayList<>();
    final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void remoteVolume() {
        MessageBus bus = new MessageBus();
        // Records every message sent on channel audio as decoded JSON text.
        bus.setDartHandler("audio", (m, r) -> got.add(Utf8Codec.decode(m)));
        RemoteVolumeProvider p = new RemoteVolumeProvider(2, 10, 3);
        // With no channel set, onSetVolumeTo(1) must send nothing, so only calls made while the
        // channel is set appear in got.
        AudioService.remoteVolumeChannel = null;
        p.onSetVolumeTo(1);
        AudioService.remoteVolumeChannel = new Channel(bus, "audio");
        p.onSetVolumeTo(7);
        p.onAdjustVolume(-1);
        // Clear the static channel so it does not leak into other tests.
        AudioService.remoteVolumeChannel = null;
        // The volume index and the adjust direction pass through unchanged as named arguments.
        assertEquals(Arrays.asList("{\"method\":\"androidSetRemoteVolume\",\"args\":{\"volumeIndex\":7}}",
                "{\"method\":\"androidAdjustRemoteVolume\",\"args\":{\"direction\":-1}}"), got);
    }

    @Test
    public void sessionCallbackHandler() {
        AudioServiceSession s = new AudioServiceSession(Robolectric.setupService(AudioService.class));
        AudioHandler h = new AudioHandler();
        // setCallback puts a CallbackHandler on the given handler's looper into h and gives h a
        // reference back to the session.
        s.setCallback(h, new Handler(Looper.getMainLooper()));
        CallbackHandler first = h.handler;
        assertSame(s, h.sessionRef.get());
        assertSame(Looper.getMainLooper(), first.getLooper());
        // A long-delayed message on the first handler shows whether switching handlers drops
        // pending work.
        first.sendEmptyMessageDelayed(1, 60000);
        HandlerThread thread = new HandlerThread("t");
        thread.start();
        // Moving to another looper removes messages queued on the old CallbackHandler and builds a
        // new one on the new looper.
        s.setCallback(h, new Handler(thread.getLooper()));
        assertFalse(first.hasMessages(1));
        assertSame(thread.getLooper(), h.handler.getLooper());
        // A null handler clears h.handler.
        s.setCallback(h, null);
        assertNull(h.handler);
        // Ends the looper so the extra thread can finish.
        thread.quit();
    }

    @Test
    public void releaseAsync() throws Exception {
        AtomicInteger released = new AtomicInteger();
        // Completion callbacks are posted to this main-looper handler, so they run only when the
        // test idles that looper.
        Handler main = new Handler(Looper.getMainLooper());
        AudioTrack track = null;
        ExecutorService executor;
        synchronized (AudioTrackPool.releaseLock) { // both pending on one executor
            for (int i = 0; i < 2; i++) {
                track = new AudioTrack(3, 16000, 4, 2, 4096, 1); // mono PCM16 stream
                AudioTrackPool.releaseAsync(track, main, released::incrementAndGet);
            }
            // Read while still holding releaseLock, before the pending releases can finish and
            // clear the field.
            executor = AudioTrackPool.releaseExecutor;
        }
        // The executor shuts itself down after its queued releases, and the static field is then
        // cleared.
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        assertNull(AudioTrackPool.releaseExecutor);
        // The last track created was released, which leaves it uninitialized.
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
        assertEquals(0, released.get()); // only on the handler's thread
        // Running the queued main-looper tasks delivers both callbacks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, released.get());
    }

    @Test
    public void wifiLocks() {
        // Clear both static locks so the first call has to create them.
        ResourceHolder.wifiLock = ResourceHolder.lowLatencyWifiLock = null;
        BuildPatcher.setWifiLockHeld(app, true);
        WifiManager.WifiLock lock = ResourceHolder.wifiLock, lowLatency = ResourceHolder.lowLatencyWifiLock;
        // A second acquire reuses the existing lock objects instead of creating new ones.
        BuildPatcher.setWifiLockHeld(app, true);
        assertSame(lock, ResourceHolder.wifiLock);
        assertTrue(lock.isHeld() && lowLatency.isHeld());
        // Releasing drops both the normal and the low-latency lock.
        BuildPatcher.setWifiLockHeld(app, false);
        assertFalse(lock.isHeld() || lowLatency.isHeld());
    }

    @Test
    public void mappingFunction() {
        Object[] items = {null, "x"};
        ArrayCollection collection = new ArrayCollection(items, false);
        // The array now holds the collection itself, so toString must print a placeholder instead
        // of recursing forever.
        items[0] = collection;
        assertEquals("[(this Collection), x]", collection.toString());
        // MappingFunction passes its argument to the wrapped Func, which here adds it to got, and
        // returns UnitValue.INSTANCE.
        assertSame(UnitValue.INSTANCE, new MappingFunction(1, (Func) got::add).invoke(new ResultWrapper("v")));
        assertEquals("v", ((ResultWrapper) got.get(0)).value);
    }

    @Test
    public void callbackRegistrationCancel() {
        MessageBus bus = new MessageBus();
        CallbackRegistration reg = new CallbackRegistration(bus, "cb");
        reg.cancel(); // before listen
        // Cancelling before any listen leaves the bus handler in place.
        assertNotNull(bus.handlers.get("cb"));
        // A raw listen call with a null reply callback still creates a registration.
        bus.fromDart("cb", Utf8Codec.encode("{\"method\":\"listen\",\"args\":null}"), null);
        assertNotNull(reg.registration);
        // After a listen, cancel removes the handler registered for cb.
        reg.cancel();
        assertNull(bus.handlers.get("cb"));
        MessageSink other = (m, r) -> { };
        // Another sink now owns the name, and a second cancel must not remove it.
        bus.setMessageHandler("cb", other);
        reg.cancel(); // only once
        assertSame(other, bus.handlers.get("cb"));
    }

    @Test
    public void webViewForwarding() {
        // Each WebViewClient callback goes to a channel named by this prefix plus the method name.
        String prefix = "dev.flutter.pigeon.webview_flutter_android.WebViewClient.";
        MessageBus bus = new MessageBus();
        for (String method : new String[]{"onReceivedClientCertRequest", "requestLoading"}) {
            // Records the method name with the decoded message and replies with an empty list,
            // which counts as success.
            bus.setDartHandler(prefix + method, (m, r) -> {
                got.add(method + Utf8Codec.decode(m));
                r.reply(Utf8Codec.encode("[]"));
            });
        }
        InstanceRegistry registry = new InstanceRegistry();
        WebViewClientHandler h = new WebViewClientHandler(new PigeonHelper(new Registrar(bus, registry)));
        WebView view = new WebView(app);
        ClientCertRequest cert = new ClientCertRequest() {
            public String[] getKeyTypes() { return null; }
            public Principal[] getPrincipals() { return null; }
            public String getHost() { return null; }
            public int getPort() { return 0; }
            public void proceed(PrivateKey k, X509Certificate[] c) { }
            public void ignore() { }
            public void cancel() { }
        };
        // A dynamic proxy for WebResourceRequest that returns false from every invoked method.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{WebResourceRequest.class}, (p, m, a) -> false);
        // The view is registered with identifier 2, which is the second element of each recorded
        // message.
        registry.identifiers.put(view, 2L);
        for (long id : new long[]{0, 1}) { // first without the h in the registry
            if (id == 1) registry.identifiers.put(h, id);
            h.onReceivedClientCertRequest(view, cert);
            assertFalse(h.shouldOverrideUrlLoading(view, request));
            // Runs the work posted to the main looper before the next pass.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Each method was recorded once, with the handler's identifier 1, so the pass made before
        // h was registered sent nothing.
        assertEquals(Arrays.asList("onReceivedClientCertRequest[1,2,null]", "requestLoading[1,2,null]"), got);
        // PigeonReply passes the decoded outcome to the callback: an empty list gives a
        // ResultWrapper holding UnitValue.INSTANCE, a three-element list gives a PlatformException
        // with that code and message, and null gives a PlatformException with code channel-error.
        PigeonReply reader = new PigeonReply(16, o -> got.add(((ResultWrapper) o).value));
        reader.reply(new ArrayList<>());
        reader.reply(Arrays.asList("code", "bad", null));
        reader.reply(null);
        assertSame(UnitValue.INSTANCE, got.get(2));
        assertEquals("code bad", ((PlatformException) got.get(3)).code + " " + ((Exception) got.get(3)).getMessage());
        assertEquals("channel-error", ((PlatformException) got.get(4)).code);
    }

    /**
     * Builds a temporary zip file with empty entries of the given names; deleteOnExit removes it
     * when the JVM exits.
     */
    File apk(String name, String... entries) throws IOException {
        File file = File.createTempFile(name, null);
        file.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) zip.putNextEntry(new ZipEntry(entry));
        }
        return file;
    }

    @Test
    public void nativeLibrariesInApks() throws IOException {
        ApplicationInfo info = new ApplicationInfo();
        info.sourceDir = apk("base.apk", "lib/x86/liba.so").getPath();
        // liba.so is under x86 in both the base and the split APK, while libc.so is only in the
        // split, under both ABIs.
        info.splitSourceDirs = new String[]{apk("split.apk", "lib/x86/liba.so", "lib/x86/libc.so", "lib/arm64-v8a/libc.so").getPath()};
        Context context = new ContextWrapper(app) {
            public ApplicationInfo getApplicationInfo() { return info; }
        };
        String[] abis = {"arm64-v8a", "x86"};
        ReLinkerInstance logger = ReLinker.log(message -> { });
        ResourceHolder a = BuildPatcher.findNativeLibrary(context, abis, "liba.so", logger);
        ResourceHolder c = BuildPatcher.findNativeLibrary(context, abis, "libc.so", logger);
        // liba.so, present in both APKs, is taken from the base APK, and libc.so comes from the
        // split under arm64-v8a, the first ABI in the list, even though x86 also has it.
        assertEquals(info.sourceDir + " lib/x86/liba.so", ((ZipFile) a.target).getName() + " " + a.payload);
        assertEquals(info.splitSourceDirs[0] + " lib/arm64-v8a/libc.so", ((ZipFile) c.target).getName() + " " + c.payload);
        // A library found in no APK gives null.
        assertNull(BuildPatcher.findNativeLibrary(context, abis, "libz.so", logger));
        // findLibAbis gathers every ABI under which the library appears; the second result is
        // sorted so the check does not depend on its order.
        assertArrayEquals(new String[]{"x86"}, BuildPatcher.findLibAbis(context, "liba.so"));
        String[] found = BuildPatcher.findLibAbis(context, "libc.so");
        Arrays.sort(found);
        assertArrayEquals(abis, found);
    }

    @Test
    public void nodeFieldUpdatersCas() {
        // Each updater targets one volatile field by name, and NodeFieldUpdaters exposes them as
        // cas and set helpers.
        NodeFieldUpdaters u = new NodeFieldUpdaters(
                newUpdater(WaiterNode.class, Thread.class, "thread"),
                newUpdater(WaiterNode.class, WaiterNode.class, "next"),
                newUpdater(FutureBase.class, WaiterNode.class, "state"),
                newUpdater(FutureBase.class, ListenerNode.class, "head"),
                newUpdater(FutureBase.class, Object.class, "tail"));
        FutureBase f = new FutureBase();
        WaiterNode w = new WaiterNode();
        ListenerNode l = new ListenerNode();
        // A cas succeeds only while the field holds the expected value, so repeating it with null
        // as expected fails once the field is set.
        assertTrue(u.casHead(f, null, l));
        assertFalse(u.casHead(f, null, null));
        assertTrue(u.casState(f, null, w));
        assertFalse(u.casState(f, null, null));
        assertTrue(u.casTail(f, null, "v"));
        assertFalse(u.casTail(f, "w", null));
        assertTrue(f.head == l && f.state == w && f.tail == "v");
        // setNext and setThread write without comparing.
        u.setNext(w, w);
        u.setThread(w, Thread.currentThread());
        assertTrue(w.next == w && w.thread == Thread.currentThread());
    }

    @Test
    public void fontLoadWithoutProviderFails() {
        // One-thread pool handed to the task; afterwards the test checks that the task shut it
        // down.
        ThreadPoolExecutor ex = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        // Run directly on the test thread, the task reports through onFailed because no font
        // provider is available.
        new TaskRunnable(new FontRequestHolder(app), new LoadCallback() {
            public void onLoaded(Object font) { got.add(font); }
            public void onFailed(Throwable error) { got.add(error.getMessage()); }
        }, ex, 1).run();
        assertEquals(Arrays.asList("EmojiCompat font provider not available on this device."), got);
        assertTrue(ex.isShutdown());
    }

    /**
     * Builds an ActionSource that returns a fixed result and key.
     */
    static ActionSource source(Result result, int key) {
        return new ActionSource() {
            public Result getResult() { return result; }
            public int getKey() { return key; }
        };
    }

    @Test
    public void actionResult() {
        StateMachine m = new StateMachine();
        HolderState state = new HolderState(m);
        ActionRequest.Holder owner = new ActionRequest.Holder();
        owner.state = state;
        ActionRequest request = new ActionRequest(owner);
        Result result = new Result("r");
        // A non-null result is applied to the state machine under the source's key, 5, and leaves
        // the machine not dirty.
        new TaskRunnable(request, "a", source(result, 5), 4).run();
        assertSame(result, m.applied.get(5));
        assertFalse(m.dirty);
        // After the run with a null result, the holder state's current id is b and the table
        // registry holds one entry.
        new TaskRunnable(request, "b", source(null, 6), 4).run();
        assertEquals("b", state.currentId);
        assertEquals(1, m.table.registry.entries.size());
    }

    /**
     * A stream of n zero bytes.
     */
    static PatchInputStream stream(int n) {
        return new PatchInputStream(new ByteArrayInputStream(new byte[n]));
    }

    @Test
    public void readHelpers() {
        // readLong reads little-endian from the offset and takes each byte as unsigned, so 0x80
        // and 2 at offsets 1 and 2 give 128 + 2 * 256 = 640, and the leading 9 is skipped.
        assertEquals(0x80 + (2L << 8), BuildPatcher.readLong(new byte[]{9, (byte) 0x80, 2, 0, 0, 0, 0, 0, 0}, 1));
        byte[] b = new byte[3];
        // A full read returns true, and with the last flag true an empty stream returns false
        // instead of throwing.
        assertTrue(BuildPatcher.readFully(stream(3), b, 3, false));
        assertFalse(BuildPatcher.readFully(stream(0), b, 3, true));
        for (int n = 0; n < 3; n += 2) { // end after a byte, or not allowed
            try {
                BuildPatcher.readFully(stream(n), b, 3, n > 0);
                fail();
            } catch (IllegalStateException expected) {
            }
        }
        // closeQuietly accepts null, and it swallows an IOException from close after close has
        // run.
        BuildPatcher.closeQuietly(null);
        BuildPatcher.closeQuietly(() -> { got.add("closed"); throw new IOException(); });
        assertEquals(Arrays.asList("closed"), got);
    }
}
