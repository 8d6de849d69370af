package unnamed;

import java.util.List;

// The reply of a pigeon call: [] is success, [code, message, details] an error, anything else no connection.
public final class PigeonReply {
    public final int kind;
    public final Func callback;

    public PigeonReply(int kind, Func callback) {
        this.kind = kind;
        this.callback = callback;
    }

    public void reply(Object decodedReply) {
        Object value;
        if (decodedReply instanceof List) {
            List list = (List) decodedReply;
            value = list.size() > 1 ? new PlatformException((String) list.get(0), (String) list.get(1), list.get(2)) : UnitValue.INSTANCE;
        } else {
            value = new PlatformException("channel-error", "Unable to establish connection on channel.", "");
        }
        callback.invoke(new ResultWrapper(value));
    }
}
