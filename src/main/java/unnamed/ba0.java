package unnamed;

public interface ba0 {
    void onCall(MethodCall methodCall, ChannelResult result);

    String[] getNames();
}
