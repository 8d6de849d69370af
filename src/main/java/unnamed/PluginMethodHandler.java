package unnamed;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import ir.galnozo.app.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * One handler class serves several channels; selector picks which method set onMethodCall answers,
 * and any value above 4 means "save".
 */
public final class PluginMethodHandler implements MethodCallHandler {
    public final MainActivity activity;
    public final int selector;

    public PluginMethodHandler(MainActivity mainActivity, int i) {
        this.selector = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onMethodCall(MethodCall methodCall, ChannelResult k) {
        int i = this.selector;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0:
                int i2 = MainActivity.NONE;
                // getClass() serves as a null check here and on each required argument below,
                // throwing NullPointerException when a value is missing.
                methodCall.getClass();
                if (((String) methodCall.method).equals("exclude")) {
                    if (Build.VERSION.SDK_INT >= 29) {
                        float f = mainActivity.getResources().getDisplayMetrics().density;
                        // Each entry must be a list of left, top, right, bottom in logical pixels;
                        // with density 2.75, a left of 10 becomes 27 after truncation.
                        List list = (List) methodCall.argument("rects");
                        // A missing "rects" gives an empty list, which clears any earlier
                        // exclusions.
                        List list2 = list == null ? Collections.EMPTY_LIST : list;
                        ArrayList arrayList = new ArrayList(IterableHelpers.sizeOrDefault(list2));
                        Iterator it = list2.iterator();
                        while (it.hasNext()) {
                            List list3 = (List) it.next();
                            arrayList.add(new Rect((int) (((Number) list3.get(0)).doubleValue() * f), (int) (((Number) list3.get(1)).doubleValue() * f), (int) (((Number) list3.get(2)).doubleValue() * f), (int) (((Number) list3.get(3)).doubleValue() * f)));
                        }
                        mainActivity.getWindow().getDecorView().setSystemGestureExclusionRects(arrayList);
                    }
                    // Success is reported even below API 29, where nothing is applied.
                    k.success(Boolean.TRUE);
                    return;
                }
                k.notImplemented();
                return;
            case 1:
                int i3 = MainActivity.NONE;
                methodCall.getClass();
                String str2 = (String) methodCall.method;
                if (str2.equals("camera")) {
                    try {
                        Object objD = methodCall.argument("dir");
                        // Inside the try, so a missing "dir" is reported as "no_camera" rather
                        // than thrown.
                        objD.getClass();
                        File file = new File((String) objD);
                        file.mkdirs();
                        // The millisecond timestamp names the capture file, so two calls in the
                        // same millisecond share a name.
                        File file2 = new File(file, System.currentTimeMillis() + ".jpg");
                        // The authority is the package name plus ".folders" and has to match the
                        // FileProvider declared for this app.
                        Uri uriD = FileProvider.getUriForFile(mainActivity, mainActivity.getPackageName() + ".folders", file2);
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        intent.putExtra("output", uriD);
                        // 3 grants both read and write URI permission to the camera app so it can
                        // write the output file.
                        intent.addFlags(3);
                        // The result is not sent here; k and the target file are stored on the
                        // activity before the camera is launched.
                        mainActivity.pendingResultCallback = k;
                        mainActivity.pendingCaptureFile = file2;
                        mainActivity.startActivityForResult(intent, mainActivity.captureRequestCode);
                        return;
                    } catch (Exception e) {
                        k.error("no_camera", e.getMessage(), null);
                        return;
                    }
                }
                if (!str2.equals("pick")) {
                    k.notImplemented();
                    return;
                }
                mainActivity.pendingResultCallback = k;
                Object objD2 = methodCall.argument("dir");
                objD2.getClass();
                mainActivity.pendingMessage = (String) objD2;
                String str3 = (String) methodCall.argument("type");
                if (str3 == null) {
                    str3 = "image";
                }
                Intent intent2 = new Intent("android.intent.action.GET_CONTENT");
                intent2.setType(str3.equals("any") ? "*/*" : str3.concat("/*"));
                intent2.addCategory("android.intent.category.OPENABLE");
                mainActivity.startActivityForResult(Intent.createChooser(intent2, null), mainActivity.pickRequestCode);
                return;
            case 2:
                int i4 = MainActivity.NONE;
                methodCall.getClass();
                if (((String) methodCall.method).equals("clip")) {
                    Object objD3 = methodCall.argument("input");
                    objD3.getClass();
                    String str4 = (String) objD3;
                    Object objD4 = methodCall.argument("output");
                    objD4.getClass();
                    String str5 = (String) objD4;
                    Object objD5 = methodCall.argument("startMs");
                    objD5.getClass();
                    long jLongValue = ((Number) objD5).longValue();
                    Object objD6 = methodCall.argument("endMs");
                    objD6.getClass();
                    // Clipping runs on its own thread; "next" counts only when it is exactly
                    // Boolean.TRUE.
                    new Thread(new VideoClipTask(str4, str5, jLongValue, ((Number) objD6).longValue(), Objects.equals(methodCall.argument("next"), Boolean.TRUE), mainActivity, k)).start();
                    return;
                }
                k.notImplemented();
                return;
            case 3:
                int i5 = MainActivity.NONE;
                methodCall.getClass();
                if (((String) methodCall.method).equals("apply")) {
                    Object objD7 = methodCall.argument("patch");
                    objD7.getClass();
                    File file3 = new File((String) objD7);
                    Object objD8 = methodCall.argument("out");
                    objD8.getClass();
                    // The patch is applied off the calling thread, and PatchTask is given k.
                    new Thread(new PatchTask(mainActivity, file3, new File((String) objD8), k, 0)).start();
                    return;
                }
                k.notImplemented();
                return;
            case 4:
                int i6 = MainActivity.NONE;
                methodCall.getClass();
                String str6 = (String) methodCall.method;
                if (str6.equals("manifest")) {
                    // Stays null when the asset cannot be opened, read or closed.
                    String string = null;
                    try {
                        AssetManager assets = mainActivity.getAssets();
                        InputStream inputStreamOpen = assets.open("bundle/manifest.json");
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStreamOpen, StandardCharsets.UTF_8), 8192);
                        String text;
                        try {
                            StringWriter stringWriter = new StringWriter();
                            char[] cArr = new char[8192];
                            // Reads the whole asset in 8 KiB chunks until read returns -1.
                            for (int i7 = bufferedReader.read(cArr); i7 >= 0; i7 = bufferedReader.read(cArr)) {
                                stringWriter.write(cArr, 0, i7);
                            }
                            text = stringWriter.toString();
                            text.getClass();
                        } catch (Throwable th) {
                            // Closes the reader without losing the original exception.
                            CloseableKt.closeFinally(bufferedReader, th);
                            throw th;
                        }
                        bufferedReader.close();
                        string = text;
                    } catch (Exception unused) {
                    }
                    // Any failure is reported as a successful null reply, not as an error.
                    k.success(string);
                    return;
                }
                if (str6.equals("copy")) {
                    Object objD9 = methodCall.argument("name");
                    objD9.getClass();
                    String str7 = (String) objD9;
                    Object objD10 = methodCall.argument("dest");
                    objD10.getClass();
                    File file4 = new File((String) objD10);
                    Boolean bool = (Boolean) methodCall.argument("xz");
                    // A missing "xz" means false.
                    new Thread(new FileCopyTask(file4, mainActivity, bool != null ? bool.booleanValue() : false, str7, k)).start();
                    return;
                }
                k.notImplemented();
                return;
            default:
                int i8 = MainActivity.NONE;
                methodCall.getClass();
                if (!((String) methodCall.method).equals("save")) {
                    k.notImplemented();
                    return;
                }
                Object objD11 = methodCall.argument("path");
                objD11.getClass();
                String str8 = (String) objD11;
                Object objD12 = methodCall.argument("name");
                objD12.getClass();
                String str9 = (String) objD12;
                String str10 = (String) methodCall.argument("mime");
                if (str10 == null) {
                    str10 = "application/octet-stream";
                }
                FileSaveTask fileSaveTask = new FileSaveTask(k, mainActivity, str8, str9, str10);
                // From API 29 the task runs without the storage permission; below that it runs
                // only once WRITE_EXTERNAL_STORAGE is granted.
                if (Build.VERSION.SDK_INT >= 29 || ActivityCompat.checkSelfPermission(mainActivity, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                    fileSaveTask.invoke();
                    return;
                }
                // Without the permission the task and callback are kept on the activity and the
                // permission is requested.
                mainActivity.pendingStorageAction = fileSaveTask;
                mainActivity.storageResultCallback = k;
                ActivityCompat.requestPermissions(mainActivity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 7301);
                return;
        }
    }
}
