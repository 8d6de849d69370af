package unnamed;

import org.json.JSONObject;

public final class z9 {
    public static Object toJsonValue(Object value) {
        return JSONObject.wrap(value);
    }
}
