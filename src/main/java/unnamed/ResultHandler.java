/*
 * Decorates a LoadCallback so that the executor shuts down after either outcome. The finally
 * blocks shut it down even when the wrapped callback throws, and that exception still propagates
 * to the caller.
 */
package unnamed;

import java.util.concurrent.ThreadPoolExecutor;

// Hands the load's outcome to the callback, then shuts the request's executor down.
public final class ResultHandler implements LoadCallback {
    public final LoadCallback callback;
    public final ThreadPoolExecutor executor;

    public ResultHandler(LoadCallback callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    @Override
    public void onLoaded(Object font) {
        try {
            callback.onLoaded(font);
        } finally {
            executor.shutdown();
        }
    }

    @Override
    public void onFailed(Throwable error) {
        try {
            callback.onFailed(error);
        } finally {
            executor.shutdown();
        }
    }
}
