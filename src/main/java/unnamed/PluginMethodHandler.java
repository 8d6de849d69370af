/*
 * Answers platform-channel method calls for the main activity. The selector fixed at construction
 * picks one of six groups: gesture exclusion, camera capture or picking, video clipping, patch
 * applying, asset manifest reading or copying, and file saving. An unknown method name in any
 * group gets notImplemented. Some calls answer right away. Others pass the result to a task on a
 * new thread, or store it on the activity so a later activity-result or permission callback can
 * answer it.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import ir.galnozo.app.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class PluginMethodHandler implements MethodCallHandler {
    public final MainActivity activity;
    /**
     * 0 selects exclude, 1 camera and pick, 2 clip, 3 apply, 4 manifest and copy, and any other
     * value selects save.
     */
    public final int selector;

    public PluginMethodHandler(MainActivity mainActivity, int selector) {
        this.selector = selector;
        this.activity = mainActivity;
    }

    @Override
    public final void onMethodCall(MethodCall methodCall, ChannelResult result) {
        MainActivity mainActivity = this.activity;
        switch (this.selector) {
            case 0:
                // getClass() here only forces a NullPointerException when methodCall is null. The
                // same idiom is used below for each required argument.
                methodCall.getClass();
                if (methodCall.method.equals("exclude")) {
                    // setSystemGestureExclusionRects exists only from API 29. On older versions
                    // nothing is excluded, but success is still reported.
                    if (Build.VERSION.SDK_INT >= 29) {
                        // Incoming coordinates are scaled by density and truncated by the int
                        // cast. For example, [0, 100, 40, 300] at density 2.5 becomes Rect(0, 250,
                        // 100, 750).
                        float density = mainActivity.getResources().getDisplayMetrics().density;
                        List rects = methodCall.argument("rects");
                        // A missing "rects" argument gives an empty list, which replaces any
                        // earlier exclusions with none.
                        List entries = rects == null ? Collections.EMPTY_LIST : rects;
                        ArrayList exclusions = new ArrayList(IterableHelpers.sizeOrDefault(entries));
                        Iterator it = entries.iterator();
                        while (it.hasNext()) {
                            List rect = (List) it.next();
                            // Each entry must be a list of at least four numbers in the order
                            // left, top, right, bottom.
                            exclusions.add(new Rect((int) (((Number) rect.get(0)).doubleValue() * density), (int) (((Number) rect.get(1)).doubleValue() * density), (int) (((Number) rect.get(2)).doubleValue() * density), (int) (((Number) rect.get(3)).doubleValue() * density)));
                        }
                        mainActivity.getWindow().getDecorView().setSystemGestureExclusionRects(exclusions);
                    }
                    result.success(Boolean.TRUE);
                    return;
                }
                result.notImplemented();
                return;
            case 1:
                methodCall.getClass();
                if (methodCall.method.equals("camera")) {
                    try {
                        String dir = methodCall.argument("dir");
                        // A missing "dir" throws here and is caught below, so it is reported as
                        // no_camera.
                        dir.getClass();
                        File folder = new File(dir);
                        folder.mkdirs();
                        // Naming the file with the current time in milliseconds gives each capture
                        // its own file name.
                        File captureFile = new File(folder, System.currentTimeMillis() + ".jpg");
                        // The authority is the package name plus ".folders", and it has to match a
                        // FileProvider authority for getUriForFile to succeed.
                        Uri uri = FileProvider.getUriForFile(mainActivity, mainActivity.getPackageName() + ".folders", captureFile);
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        intent.putExtra("output", uri);
                        // Read and write URI permission are granted so the camera app can
                        // write the output file.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        // The result is not sent here; it and the target file are stored on the
                        // activity before the camera is launched.
                        mainActivity.pendingResultCallback = result;
                        mainActivity.pendingCaptureFile = captureFile;
                        mainActivity.startActivityForResult(intent, mainActivity.captureRequestCode);
                        return;
                    } catch (Exception e) {
                        result.error("no_camera", e.getMessage(), null);
                        return;
                    }
                }
                if (!methodCall.method.equals("pick")) {
                    result.notImplemented();
                    return;
                }
                // The callback is stored before the arguments are read, so the pick result can be
                // delivered through the activity.
                mainActivity.pendingResultCallback = result;
                String dir = methodCall.argument("dir");
                dir.getClass();
                // The target directory is kept on the activity next to the pending callback.
                mainActivity.pendingMessage = dir;
                String type = methodCall.argument("type");
                if (type == null) {
                    type = "image";
                }
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.setType(type.equals("any") ? "*/*" : type.concat("/*"));
                // The OPENABLE category limits the choices to content that can be opened as a
                // stream.
                intent.addCategory("android.intent.category.OPENABLE");
                mainActivity.startActivityForResult(Intent.createChooser(intent, null), mainActivity.pickRequestCode);
                return;
            case 2:
                methodCall.getClass();
                if (methodCall.method.equals("clip")) {
                    String input = methodCall.argument("input");
                    input.getClass();
                    String output = methodCall.argument("output");
                    output.getClass();
                    Number startMs = methodCall.argument("startMs");
                    startMs.getClass();
                    Number endMs = methodCall.argument("endMs");
                    endMs.getClass();
                    // "next" is true only when the argument is exactly Boolean.TRUE, so a missing
                    // value or any other value means false. Clipping runs on a new thread, and
                    // VideoClipTask answers the result.
                    new Thread(new VideoClipTask(input, output, startMs.longValue(), endMs.longValue(), Objects.equals(methodCall.argument("next"), Boolean.TRUE), mainActivity, result)).start();
                    return;
                }
                result.notImplemented();
                return;
            case 3:
                methodCall.getClass();
                if (methodCall.method.equals("apply")) {
                    String patch = methodCall.argument("patch");
                    patch.getClass();
                    String out = methodCall.argument("out");
                    out.getClass();
                    // The patch is applied off the calling thread, and PatchTask gets the result.
                    new Thread(new PatchTask(mainActivity, new File(patch), new File(out), result, 0)).start();
                    return;
                }
                result.notImplemented();
                return;
            case 4:
                methodCall.getClass();
                if (methodCall.method.equals("manifest")) {
                    // Stays null when the asset cannot be opened, read or closed.
                    String manifest = null;
                    try {
                        AssetManager assets = mainActivity.getAssets();
                        // An 8192-char buffered UTF-8 reader over the bundled manifest asset.
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(assets.open("bundle/manifest.json"), StandardCharsets.UTF_8), 8192);
                        String text;
                        try {
                            StringWriter stringWriter = new StringWriter();
                            char[] buffer = new char[8192];
                            // read returns -1 at the end of the stream. Each pass appends up to
                            // 8192 chars.
                            for (int read = bufferedReader.read(buffer); read >= 0; read = bufferedReader.read(buffer)) {
                                stringWriter.write(buffer, 0, read);
                            }
                            text = stringWriter.toString();
                        } catch (Throwable e) {
                            // The reader is closed before rethrowing, and e stays the error that
                            // propagates.
                            CloseableKt.closeFinally(bufferedReader, e);
                            throw e;
                        }
                        bufferedReader.close();
                        manifest = text;
                    } catch (Exception ignored) {
                    }
                    // When the asset cannot be read, the caller gets success with null instead of
                    // an error.
                    result.success(manifest);
                    return;
                }
                if (methodCall.method.equals("copy")) {
                    String name = methodCall.argument("name");
                    name.getClass();
                    String dest = methodCall.argument("dest");
                    dest.getClass();
                    Boolean xz = methodCall.argument("xz");
                    // When "xz" is absent it defaults to false. The copy runs on a new thread, and
                    // FileCopyTask answers the result.
                    new Thread(new FileCopyTask(new File(dest), mainActivity, xz != null ? xz.booleanValue() : false, name, result)).start();
                    return;
                }
                result.notImplemented();
                return;
            default:
                methodCall.getClass();
                if (!methodCall.method.equals("save")) {
                    result.notImplemented();
                    return;
                }
                String path = methodCall.argument("path");
                path.getClass();
                String name = methodCall.argument("name");
                name.getClass();
                String mime = methodCall.argument("mime");
                if (mime == null) {
                    // A generic binary type is used when the caller gives no MIME type.
                    mime = "application/octet-stream";
                }
                FileSaveTask fileSaveTask = new FileSaveTask(result, mainActivity, path, name, mime);
                // From API 29, or when write permission is already granted, the save runs right
                // away without asking.
                if (Build.VERSION.SDK_INT >= 29 || ActivityCompat.checkSelfPermission(mainActivity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    fileSaveTask.invoke();
                    return;
                }
                // Without the permission, the task and callback are stored on the activity so the
                // permission callback can run or fail the save. The code 7301 identifies this
                // request there.
                mainActivity.pendingStorageAction = fileSaveTask;
                mainActivity.storageResultCallback = result;
                ActivityCompat.requestPermissions(mainActivity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 7301);
                return;
        }
    }
}
