/*
 * Passes WebView's client-certificate requests and URL-loading checks into TaskRunnable jobs
 * posted on the main looper, along with this handler and its PigeonHelper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ClientCertRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// Forwards the two callbacks to Dart on the main thread.
public final class WebViewClientHandler extends WebViewClient {
    public final PigeonHelper helper;

    public WebViewClientHandler(PigeonHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        new Handler(Looper.getMainLooper()).post(new TaskRunnable(this, view, request, 10));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        new Handler(Looper.getMainLooper()).post(new TaskRunnable(this, view, request, 11));
        // Returns false at once, so WebView carries on loading the URL itself; the posted task
        // runs later and cannot change that decision.
        return false;
    }
}
