/*
 * Finds an emoji font content provider on the device and wraps it in a FontProvider backed by a
 * FontLoader. It asks the package manager for providers of the load-emoji-font intent action and
 * takes the first result that carries provider info. It then collects that package's signing
 * certificates and builds the font request from them.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.provider.FontRequest;

import java.util.ArrayList;
import java.util.Collections;

public final class ObjectsUtil {
    // The first content provider of the emoji font action, or null when the device has none.
    public static FontProvider createFontProvider(Context context) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        for (ResolveInfo info : packageManager.queryIntentContentProviders(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)) {
            ProviderInfo provider = info.providerInfo;
            if (provider != null) {
                ArrayList<byte[]> certificates = new ArrayList<>();
                // getPackageInfo throws NameNotFoundException when the package is not found, and
                // the exception propagates to the caller.
                for (Signature signature : packageManager.getPackageInfo(provider.packageName, PackageManager.GET_SIGNATURES).signatures) {
                    certificates.add(signature.toByteArray());
                }
                // All certificates go into one inner list, so they form a single certificate set
                // for the request.
                FontRequest request = new FontRequest(provider.authority, provider.packageName, "emojicompat-emoji-font", Collections.singletonList(certificates));
                return new FontProvider(new FontLoader(context, request));
            }
        }
        return null;
    }
}
