/*
 * Fetches the typeface of one FontRequest through FontsContract on the executor that is stored in
 * the executor field. The result arrives on that executor's thread, through either onLoaded or
 * onFailed.
 */
package unnamed;

import android.content.Context;
import android.provider.FontRequest;
import android.provider.FontsContract;

import java.util.concurrent.Executor;

// Fetches the font of its request through FontsContract on the given executor.
public final class FontLoader {
    public final Context context;
    public final FontRequest request;
    public final Object lock = new Object();
    public Executor executor;

    public FontLoader(Context context, FontRequest request) {
        this.context = context;
        this.request = request;
    }

    public void load(ResultHandler handler) {
        Executor executor;
        // The executor is read under the lock and used outside it, so a concurrent change only
        // affects later loads. It must be set before load, or execute throws NullPointerException.
        synchronized (lock) {
            executor = this.executor;
        }
        executor.execute(() -> {
            try {
                FontsContract.FontFamilyResult result = FontsContract.fetchFonts(context, null, request);
                // A failed fetch or an empty or non-OK first font becomes an exception, so every
                // failure reaches onFailed.
                if (result.getStatusCode() != FontsContract.FontFamilyResult.STATUS_OK) {
                    throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
                }
                FontsContract.FontInfo[] fonts = result.getFonts();
                if (fonts.length == 0 || fonts[0].getResultCode() != FontsContract.Columns.RESULT_CODE_OK) {
                    throw new RuntimeException("fetchFonts result is not OK.");
                }
                handler.onLoaded(FontsContract.buildTypeface(context, null, fonts));
            } catch (Throwable e) {
                handler.onFailed(e);
            }
        });
    }
}
