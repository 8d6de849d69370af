/*
 * Sends a failure to a ChannelResult as an error whose code is chosen by kind and whose message is
 * the exception's message. It is posted to the UI thread after a background job fails.
 */
package unnamed;

/** Replies a failure to a channel result; kind names the job. */
public final class ErrorTask implements Runnable {
    public final ChannelResult result;
    public final Exception exception;
    public final int kind;

    public ErrorTask(ChannelResult result, Exception exception, int kind) {
        this.result = result;
        this.exception = exception;
        this.kind = kind;
    }

    @Override
    public final void run() {
        String code;
        // For example, kind 3 maps to copy_failed, while any kind outside 0 to 4, negative values
        // included, maps to pick_failed.
        switch (kind) {
            case 0: code = "save_failed"; break;
            case 1: code = "clip_failed"; break;
            case 2: code = "patch_failed"; break;
            case 3: code = "copy_failed"; break;
            case 4: code = "decode_failed"; break;
            default: code = "pick_failed"; break;
        }
        // The exception message may be null, and details are always null.
        result.error(code, exception.getMessage(), null);
    }
}
