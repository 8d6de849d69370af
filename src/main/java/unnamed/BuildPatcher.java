/*
 * Rebuilds a newer APK from the installed one by applying a three-section binary patch and
 * checking both builds with SHA-256. It also encodes and decodes JSON messages for method calls,
 * results and errors, and holds or releases Wi-Fi locks kept in static fields of ResourceHolder.
 * Other methods pick metadata decoders by MIME type, look up native libraries in the base and
 * split APKs, and marshal cues into a Bundle byte array. The variant field only changes what
 * toString returns.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.view.accessibility.AccessibilityNodeInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.getkeepsafe.relinker.ReLinkerInstance;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BuildPatcher implements MessageSink, WebkitProviderFactory, EnvelopeCodec, BoxParseError, NamedCallHandler, TimeMapping, MetadataDecoderProvider {

	/**
	 * Set once per instance; toString is the only shown reader, and it maps 11 to a fixed name.
	 */
	public final int variant;

	/**
	 * One shared instance per listed variant number, built with the int constructor.
	 */
	public static final BuildPatcher CODEC_0 = new BuildPatcher(0);
	public static final BuildPatcher CODEC_2 = new BuildPatcher(2);
	public static final BuildPatcher CODEC_3 = new BuildPatcher(3);
	public static final BuildPatcher CODEC_4 = new BuildPatcher(4);
	public static final BuildPatcher CODEC_5 = new BuildPatcher(5);
	public static final BuildPatcher CODEC_7 = new BuildPatcher(7);
	public static final BuildPatcher CODEC_8 = new BuildPatcher(8);
	public static final BuildPatcher CODEC_9 = new BuildPatcher(9);
	public static final BuildPatcher CODEC_10 = new BuildPatcher(10);
	public static final BuildPatcher CODEC_11 = new BuildPatcher(11);
	public static final BuildPatcher CODEC_12 = new BuildPatcher(12);
	public static final BuildPatcher CODEC_13 = new BuildPatcher(13);
	public static final BuildPatcher CODEC_14 = new BuildPatcher(14);

	/**
	 * The marker argument is ignored; every instance built this way gets variant 28.
	 */
	public BuildPatcher(VariantMarker marker) {
		variant = 28;
	}

	@Override
	public long transform(long value) {
		return value;
	}

	@Override
	public StaticsBoundaryInterface getStatics() {
		throw new UnsupportedOperationException("This should never happen, if this method was called it means we're trying to reach into WebView APK code on an incompatible device. This most likely means the current method is being called too early, or is being called on start-up rather than lazily");
	}

	@Override
	public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
		throw new UnsupportedOperationException("This should never happen, if this method was called it means we're trying to reach into WebView APK code on an incompatible device. This most likely means the current method is being called too early, or is being called on start-up rather than lazily");
	}

	/**
	 * Both locks are created once, lazily, and cached in ResourceHolder static fields so that
	 * later calls reuse them. Because they are not reference-counted, any number of acquires is
	 * undone by one release. The isHeld checks keep repeated calls with the same flag from doing
	 * anything further.
	 */
	public static final void setWifiLockHeld(Context context, boolean held) {
		if (held) {
			WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService("wifi");
			// With no Wi-Fi service, no lock is created or taken.
			if (wifiManager != null) {
				WifiManager.WifiLock lock = ResourceHolder.wifiLock;
				if (lock == null) {
					// The high-performance lock; the low-latency lock below exists
					// only from API 29.
					lock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "exampleplayer:audio");
					lock.setReferenceCounted(false);
					ResourceHolder.wifiLock = lock;
				}
				if (!lock.isHeld()) {
					lock.acquire();
				}
				if (Build.VERSION.SDK_INT >= 29) {
					WifiManager.WifiLock lowLatencyLock = ResourceHolder.lowLatencyWifiLock;
					if (lowLatencyLock == null) {
						lowLatencyLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_LOW_LATENCY, "exampleplayer:audio-low");
						lowLatencyLock.setReferenceCounted(false);
						ResourceHolder.lowLatencyWifiLock = lowLatencyLock;
					}
					if (!lowLatencyLock.isHeld()) {
						lowLatencyLock.acquire();
					}
				}
			}
		} else {
			// Releasing needs no system service: locks never created stay null and are skipped.
			WifiManager.WifiLock lock = ResourceHolder.wifiLock;
			if (lock != null && lock.isHeld()) {
				lock.release();
			}
			WifiManager.WifiLock lowLatencyLock = ResourceHolder.lowLatencyWifiLock;
			if (lowLatencyLock != null && lowLatencyLock.isHeld()) {
				lowLatencyLock.release();
			}
		}
	}

	/**
	 * After the 80-byte header, each of the control, diff and extra sections is an 8-byte
	 * little-endian length followed by its data. For example, section lengths 24, 100 and 10 put
	 * the sections at 88, 120 and 228, and the file must end at exactly 238. Nothing is written
	 * when the installed APK's hash differs from the source hash. A rebuilt file that fails the
	 * length or hash check is deleted.
	 */
	public static void applyPatch(File installedApk, File patchFile, File outputApk) throws IOException, NoSuchAlgorithmException {
		// Header: magic, source SHA-256, target SHA-256, target length; then three length-prefixed sections.
		byte[] header = new byte[80];
		long[] sectionOffsets = new long[3];
		long[] sectionLengths = new long[3];
		try (RandomAccessFile patch = new RandomAccessFile(patchFile, "r")) {
			patch.readFully(header);
			if (!new String(header, 0, 8, java.nio.charset.StandardCharsets.UTF_8).equals("AMPATCH1")) {
				throw new IllegalArgumentException("not an app patch");
			}
			byte[] lengthBytes = new byte[8];
			long position = 80L;
			// Each step reads the length at position and records that the data begins 8 bytes
			// later. It then jumps past the data to the next length field.
			for (int section = 0; section < 3; section++) {
				patch.seek(position);
				patch.readFully(lengthBytes);
				sectionLengths[section] = readLong(lengthBytes, 0);
				sectionOffsets[section] = position + 8L;
				position += 8L + sectionLengths[section];
			}
			for (int section = 0; section < 3; section++) {
				if (sectionLengths[section] < 0L) {
					throw new IllegalArgumentException("damaged patch");
				}
			}
			// Any trailing bytes or short sections leave position different from the file length,
			// so the patch is rejected.
			if (position != patch.length()) {
				throw new IllegalArgumentException("damaged patch");
			}
		}
		byte[] sourceHash = Arrays.copyOfRange(header, 8, 40);
		byte[] targetHash = Arrays.copyOfRange(header, 40, 72);
		long targetLength = readLong(header, 72);
		MessageDigest sourceDigest = MessageDigest.getInstance("SHA-256");
		// The whole installed APK is hashed in 1 MiB chunks before the output file is opened. This
		// way a mismatch leaves no partial output behind.
		try (FileInputStream input = new FileInputStream(installedApk)) {
			byte[] buffer = new byte[1048576];
			while (true) {
				int read = input.read(buffer);
				if (read < 0) {
					break;
				}
				sourceDigest.update(buffer, 0, read);
			}
		}
		if (!Arrays.equals(sourceDigest.digest(), sourceHash)) {
			ErrorLog.report("the installed app is not the build this patch is for");
			return;
		}
		MessageDigest targetDigest = MessageDigest.getInstance("SHA-256");
		long written;
		// Three independent streams over the same file, each limited to its own section's byte
		// range, so they advance separately.
		try (PatchInputStream controlStream = openPatchStream(patchFile, sectionOffsets, sectionLengths, 0);
				PatchInputStream diffStream = openPatchStream(patchFile, sectionOffsets, sectionLengths, 1);
				PatchInputStream extraStream = openPatchStream(patchFile, sectionOffsets, sectionLengths, 2);
				RandomAccessFile source = new RandomAccessFile(installedApk, "r");
				BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(outputApk), 1048576)) {
			long sourceLength = source.length();
			byte[] control = new byte[24];
			byte[] diffBuffer = new byte[65536];
			byte[] sourceBuffer = new byte[65536];
			written = 0L;
			long sourcePosition = 0L;
			// Each control record: bytes built from diff plus source, extra bytes, then a source skip.
			while (readFully(controlStream, control, 24, true)) {
				long diffLength = readLong(control, 0);
				long extraLength = readLong(control, 8);
				long sourceSkip = readLong(control, 16);
				// No single record may carry the output past the length declared in the header.
				if (diffLength < 0L || extraLength < 0L || written + diffLength + extraLength > targetLength) {
					throw new IllegalArgumentException("damaged patch");
				}
				while (diffLength > 0L) {
					int chunk = (int) Math.min(diffLength, 65536L);
					readFully(diffStream, diffBuffer, chunk, false);
					// Fast path when the whole chunk lies inside the source. Otherwise each byte
					// is checked on its own, because sourcePosition can go negative or run past
					// the end after a skip.
					if (sourcePosition >= 0L && chunk + sourcePosition <= sourceLength) {
						source.seek(sourcePosition);
						source.readFully(sourceBuffer, 0, chunk);
					} else {
						// Bytes outside the source file count as zero.
						for (int i = 0; i < chunk; i++) {
							// Example: with sourcePosition -2, chunk 4 and source length 10, the
							// source bytes used are 0, 0, src[0], src[1].
							long at = sourcePosition + i;
							byte value;
							if (0L <= at && at < sourceLength) {
								source.seek(at);
								value = source.readByte();
							} else {
								value = 0;
							}
							sourceBuffer[i] = value;
						}
					}
					for (int i = 0; i < chunk; i++) {
						// Byte addition wraps modulo 256, for example diff 0x05 plus source 0xFE
						// gives 0x03.
						diffBuffer[i] += sourceBuffer[i];
					}
					output.write(diffBuffer, 0, chunk);
					targetDigest.update(diffBuffer, 0, chunk);
					diffLength -= chunk;
					written += chunk;
					sourcePosition += chunk;
				}
				// Extra bytes are copied as they are and do not move sourcePosition.
				while (extraLength > 0L) {
					int chunk = (int) Math.min(extraLength, 65536L);
					readFully(extraStream, diffBuffer, chunk, false);
					output.write(diffBuffer, 0, chunk);
					targetDigest.update(diffBuffer, 0, chunk);
					extraLength -= chunk;
					written += chunk;
				}
				// sourceSkip is a signed value, so it can also move the source position backwards.
				sourcePosition += sourceSkip;
			}
		}
		// The try block has already closed the output here, so the file can be deleted when the
		// length or digest does not match.
		if (written == targetLength && Arrays.equals(targetDigest.digest(), targetHash)) {
			return;
		}
		outputApk.delete();
		ErrorLog.report("the rebuilt app is not the new build");
	}

	public static final PatchInputStream openPatchStream(File file, long[] offsets, long[] lengths, int section) throws IOException, NoSuchAlgorithmException {
		// Restricts reading to one section's offset and length, buffered in 64 KiB blocks.
		return new PatchInputStream(new BufferedInputStream(new FileRangeInputStream(file, offsets[section], lengths[section]), 65536));
	}

	@Override
	public ByteBuffer encodeResult(Object result) {
		// A success is a one-element array, which is the shape decodeEnvelope's length-1 branch
		// unwraps.
		JSONArray array = new JSONArray().put(JSONObject.wrap(result));
		Object jsonValue = JSONObject.wrap(array);
		if (jsonValue instanceof String) {
			return Utf8Codec.encode(JSONObject.quote((String) jsonValue));
		}
		return Utf8Codec.encode(jsonValue.toString());
	}

	@Override
	public Object decodeEnvelope(ByteBuffer byteBuffer) {
		try {
			Object value;
			if (byteBuffer == null) {
				value = null;
			} else {
				String text = Utf8Codec.decode(byteBuffer);
				JSONTokener tokener = new JSONTokener(text);
				value = tokener.nextValue();
				if (tokener.more()) {
					throw new IllegalArgumentException("Invalid JSON");
				}
			}
			if (value instanceof JSONArray) {
				JSONArray array = (JSONArray) value;
				// Success: JSON null inside the array becomes Java null.
				if (array.length() == 1) {
					Object result = array.opt(0);
					return result == JSONObject.NULL ? null : result;
				}
				// Error: for example ["E1","bad",null] throws ErrorEnvelope with code "E1",
				// message "bad" and null details. A non-string code or message falls through to
				// "Invalid envelope".
				if (array.length() == 3) {
					Object code = array.get(0);
					Object message = array.opt(1);
					if (message == JSONObject.NULL) {
						message = null;
					}
					Object details = null;
					Object rawDetails = array.opt(2);
					if (rawDetails != JSONObject.NULL) {
						details = rawDetails;
					}
					if ((code instanceof String) && (message == null || (message instanceof String))) {
						throw new ErrorEnvelope((String) code, (String) message, details);
					}
				}
			}
			throw new IllegalArgumentException("Invalid envelope: " + value);
		} catch (JSONException e) {
			throw new IllegalArgumentException("Invalid JSON", e);
		}
	}

	@Override
	public ByteBuffer encodeMethodCall(MethodCall methodCall) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("method", methodCall.method);
			jsonObject.put("args", JSONObject.wrap(methodCall.arguments));
			Object jsonValue = JSONObject.wrap(jsonObject);
			if (jsonValue instanceof String) {
				return Utf8Codec.encode(JSONObject.quote((String) jsonValue));
			}
			return Utf8Codec.encode(jsonValue.toString());
		} catch (JSONException e) {
			throw new IllegalArgumentException("Invalid JSON", e);
		}
	}

	@Override
	public ByteBuffer encodeErrorWithTrace(String message, String trace) {
		// A four-element error array: the literal "error", the message, null, and the trace.
		JSONArray array = new JSONArray().put("error").put(JSONObject.wrap(message)).put(JSONObject.NULL).put(JSONObject.wrap(trace));
		Object jsonValue = JSONObject.wrap(array);
		if (jsonValue instanceof String) {
			return Utf8Codec.encode(JSONObject.quote((String) jsonValue));
		}
		return Utf8Codec.encode(jsonValue.toString());
	}

	@Override
	public MethodCall decodeMethodCall(ByteBuffer byteBuffer) {
		try {
			Object value;
			if (byteBuffer == null) {
				value = null;
			} else {
				String text = Utf8Codec.decode(byteBuffer);
				JSONTokener tokener = new JSONTokener(text);
				value = tokener.nextValue();
				if (tokener.more()) {
					throw new IllegalArgumentException("Invalid JSON");
				}
			}
			if (value instanceof JSONObject) {
				JSONObject jsonObject = (JSONObject) value;
				Object method = jsonObject.get("method");
				Object arguments = jsonObject.opt("args");
				if (arguments == JSONObject.NULL) {
					arguments = null;
				}
				if (method instanceof String) {
					return new MethodCall((String) method, arguments);
				}
			}
			throw new IllegalArgumentException("Invalid method call: " + value);
		} catch (JSONException e) {
			throw new IllegalArgumentException("Invalid JSON", e);
		}
	}

	@Override
	public void onMessage(ByteBuffer byteBuffer, MessageReply reply) {
		Utf8Codec.decode(byteBuffer);
	}

	@Override
	public ByteBuffer encodeError(String code, String message, Object details) {
		// A three-element [code, message, details] array, the shape decodeEnvelope turns into
		// ErrorEnvelope.
		JSONArray array = new JSONArray().put(code).put(JSONObject.wrap(message)).put(JSONObject.wrap(details));
		Object jsonValue = JSONObject.wrap(array);
		if (jsonValue instanceof String) {
			return Utf8Codec.encode(JSONObject.quote((String) jsonValue));
		}
		return Utf8Codec.encode(jsonValue.toString());
	}

	public void populateNodeInfo(AccessibilityNodeInfo accessibilityNodeInfo, AccessibilityNodeWrapper nodeWrapper) {
	}

	@Override
	public String[] getNames() {
		// Returns the shared empty array, so no names are declared.
		return EMPTY_STRINGS;
	}

	@Override
	public void onCall(MethodCall methodCall, ChannelResult methodResult) {
		// Every call is answered with a null success, whatever the method name.
		methodResult.success(null);
	}

	@Override
	public String toString() {
		switch (this.variant) {
			case 11:
				return "NoDeclaredBrand";
			default:
				return super.toString();
		}
	}

	/**
	 * Reports (throws IllegalStateException) for a null or unlisted MIME type. Keep these cases in step
	 * with isMetadataMime.
	 */
	public MetadataDecoder createDecoder(TrackFormat format) {
		// Five MIME types have decoders. SideDataDecoder is built with 0 for DVB AIT and 1 for
		// emsg. A null type skips the switch and goes straight to the report.
		String mimeType = format.sampleMimeType;
		if (mimeType != null) {
			switch (mimeType) {
				case "application/vnd.dvb.ait":
					return new SideDataDecoder(0);
				case "application/x-icy":
					return new IcyDecoder();
				case "application/id3":
					return new Id3Decoder(null);
				case "application/x-emsg":
					return new SideDataDecoder(1);
				case "application/x-scte35":
					return new SpliceInfoDecoder();
				default:
					break;
			}
		}
		ErrorLog.report("Attempted to create decoder for unsupported MIME type: " + mimeType);
		return null;
	}

	public boolean isMetadataMime(TrackFormat format) {
		String mimeType = format.sampleMimeType;
		// Accepts the same five types that createDecoder handles. A null type gives false, because
		// equals(null) is false.
		return "application/id3".equals(mimeType) || "application/x-emsg".equals(mimeType) || "application/x-scte35".equals(mimeType) || "application/x-icy".equals(mimeType) || "application/vnd.dvb.ait".equals(mimeType);
	}

	public BuildPatcher(int variant) {
		this.variant = variant;
	}

	public static void closeQuietly(Closeable closeable) {
		// A null argument is ignored and an IOException from close is swallowed, so this never
		// throws.
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException ignored) {
			}
		}
	}

	public static byte[] toBundleBytes(long longValue, CueList items) {
		// Each cue is turned into a Bundle and stored under "c", with the long value under "d".
		// The parcel is marshalled before it is recycled, because recycling hands it back to the
		// pool.
		ToBundleFunction toBundleFunction = new ToBundleFunction(17);
		ArrayList<Bundle> arrayList = new ArrayList<>(items.size());
		int size = items.size();
		int index = 0;
		while (index < size) {
			Object item = items.get(index);
			index++;
			arrayList.add((Bundle) toBundleFunction.apply(item));
		}
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("c", arrayList);
		bundle.putLong("d", longValue);
		Parcel parcel = Parcel.obtain();
		parcel.writeBundle(bundle);
		byte[] marshall = parcel.marshall();
		parcel.recycle();
		return marshall;
	}

	/**
	 * APKs are searched in getApkPaths order, base first. Each APK gets up to five attempts to
	 * open. The ABI list is then scanned in order, up to five passes, and the first matching entry
	 * wins. On a hit the ZipFile stays open inside the returned holder, so closing it is the
	 * caller's job. On a miss it is closed and the next APK is tried. Returns null when no APK has
	 * the library.
	 */
	public static ResourceHolder findNativeLibrary(Context context, String[] abis, String libraryName, ReLinkerInstance logger) {
		String[] apkPaths = getApkPaths(context);
		for (String apkPath : apkPaths) {
			int attempt = 0;
			ZipFile zipFile = null;
			while (true) {
				int nextAttempt = attempt + 1;
				if (attempt >= 5) {
					break;
				}
				try {
					zipFile = new ZipFile(new File(apkPath), ZipFile.OPEN_READ);
					break;
				} catch (IOException ignored) {
					attempt = nextAttempt;
				}
			}
			if (zipFile != null) {
				int pass = 0;
				while (true) {
					int nextPass = pass + 1;
					if (pass >= 5) {
						break;
					}
					int length = abis.length;
					for (int i = 0; i < length; i++) {
						String abi = abis[i];
						char separator = File.separatorChar;
						// With '/' as separator, abi "x86" and name "libfoo.so", this looks up
						// "lib/x86/libfoo.so".
						String entryPath = "lib" + separator + abi + separator + libraryName;
						logger.log("Looking for %s in APK %s...", new Object[]{entryPath, apkPath});
						ZipEntry entry = zipFile.getEntry(entryPath);
						if (entry != null) {
							ResourceHolder result = new ResourceHolder(1, false);
							result.target = zipFile;
							result.payload = entry;
							return result;
						}
					}
					pass = nextPass;
				}
				try {
					zipFile.close();
				} catch (IOException ignored) {
				}
			}
		}
		return null;
	}

	public static String[] findLibAbis(Context context, String libraryName) {
		// Builds the pattern lib<sep>([^<sep>]*)<sep><name>, which captures one directory level.
		// For example, "lib/x86/libfoo.so" yields "x86".
		StringBuilder sb = new StringBuilder("lib");
		char c = File.separatorChar;
		sb.append(c);
		sb.append("([^\\");
		sb.append(c);
		sb.append("]*)");
		sb.append(c);
		sb.append(libraryName);
		Pattern pattern = Pattern.compile(sb.toString());
		// The set merges ABIs found in several APKs, so the result has no duplicates and no fixed
		// order.
		HashSet<String> abis = new HashSet<>();
		for (String apkPath : getApkPaths(context)) {
			ZipFile zipFile = null;
			try {
				zipFile = new ZipFile(new File(apkPath), ZipFile.OPEN_READ);
			} catch (IOException ignored) {
			}
			// An APK that cannot be opened is skipped without retrying.
			if (zipFile != null) {
				Enumeration<? extends ZipEntry> entries = zipFile.entries();
				while (entries.hasMoreElements()) {
					Matcher matcher = pattern.matcher(entries.nextElement().getName());
					if (matcher.matches()) {
						abis.add(matcher.group(1));
					}
				}
				closeQuietly(zipFile);
			}
		}
		return abis.toArray(new String[0]);
	}

	// Reads eight bytes as a little-endian long.
	public static long readLong(byte[] bytes, int offset) {
		long result = 0;
		for (int i = 7; -1 < i; i--) {
			// Example: bytes 01 02 00 00 00 00 00 00 give 0x0201, which is 513.
			result = bytes[offset + i] & 255 | (result << 8);
		}
		return result;
	}

	/**
	 * Returns true once count bytes are in the buffer. At end of stream it returns false, and it
	 * reports "damaged patch" unless the stream ended before any byte was read and endAllowed is
	 * set.
	 */
	public static boolean readFully(PatchInputStream patchInputStream, byte[] buffer, int count, boolean endAllowed) {
		int filled = 0;
		while (filled < count) {
			int read = patchInputStream.read(buffer, filled, count - filled);
			if (read < 0) {
				if (filled != 0 || !endAllowed) {
					ErrorLog.report("damaged patch");
				}
				return false;
			}
			filled += read;
		}
		return true;
	}

	public static String[] getApkPaths(Context context) {
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		String[] splitSourceDirs = applicationInfo.splitSourceDirs;
		// The base APK comes first, followed by any split APKs in the order the platform lists
		// them.
		if (splitSourceDirs != null && splitSourceDirs.length != 0) {
			String[] paths = new String[splitSourceDirs.length + 1];
			paths[0] = applicationInfo.sourceDir;
			System.arraycopy(splitSourceDirs, 0, paths, 1, splitSourceDirs.length);
			return paths;
		}
		return new String[]{applicationInfo.sourceDir};
	}

	/**
	 * Shared zero-length array, returned by getNames.
	 */
	public static final String[] EMPTY_STRINGS = new String[0];
}
