/*
 * Answers the notifications method. It replies true at once when the permission is not needed or
 * is already granted. Otherwise it keeps the result and asks the user, leaving the reply to
 * whatever handles the permission answer for that request code. Any other method gets
 * notImplemented.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import ir.galnozo.app.MainActivity;

/** ir.galnozo.app/settings: notifications permission, answered later through pendingResult (7305). */
public final class SettingsHandler implements MethodCallHandler {
    public final MainActivity activity;
    public Object pendingResult;

    public SettingsHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMethodCall(MethodCall call, ChannelResult result) {
        if (!call.method.equals("notifications")) {
            result.notImplemented();
            return;
        }
        // Below API 33, notifications need no runtime permission.
        if (Build.VERSION.SDK_INT < 33 || activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
            result.success(true);
            return;
        }
        pendingResult = result;
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.POST_NOTIFICATIONS"}, 7305);
    }
}
