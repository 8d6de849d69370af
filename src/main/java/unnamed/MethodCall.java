/*
 * Represents a channel call as a method name plus one argument object, and turns org.json values
 * into plain Java collections. argument reads a key only when the arguments are a JSONObject and
 * returns null otherwise; the value then goes through toJava. toJava recurses through arrays and
 * objects, so nested structures become ArrayList and HashMap, and JSONObject.NULL becomes null.
 * Other scalars pass through unchanged.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    // The argument under key, with JSON arrays and objects turned into lists and maps.
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        return arguments instanceof JSONObject ? (T) toJava(((JSONObject) arguments).opt(key)) : null;
    }

    public static Object toJava(Object value) {
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) list.add(toJava(array.opt(i)));
            return list;
        }
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            HashMap<String, Object> map = new HashMap<>();
            // Keys land in a HashMap, so the JSON object's key order is not kept.
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String k = keys.next();
                map.put(k, toJava(object.opt(k)));
            }
            return map;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
