/*
 * Builds an insertion-ordered map from pairs; with a duplicate key, the later value wins but the
 * key keeps its first position.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapHelpers {
    public static Map mapOf(ValuePair[] pairs) {
        LinkedHashMap map = new LinkedHashMap(pairs.length * 2);
        for (ValuePair pair : pairs) map.put(pair.first, pair.second);
        return map;
    }
}
