/*
 * Handles one decoded MethodCall and answers through its ChannelResult.
 */
package unnamed;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, ChannelResult result);
}
