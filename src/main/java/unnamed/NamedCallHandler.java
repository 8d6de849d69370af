/*
 * A call handler that also lists the method names it answers.
 */
package unnamed;

public interface NamedCallHandler {
    void onCall(MethodCall methodCall, ChannelResult result);

    String[] getNames();
}
