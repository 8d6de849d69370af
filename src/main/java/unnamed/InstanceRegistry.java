package unnamed;

import java.util.IdentityHashMap;

// Native instances known to Dart, by identifier.
public final class InstanceRegistry {
    public final IdentityHashMap<Object, Long> identifiers = new IdentityHashMap<>();

    public boolean containsInstance(Object instance) {
        return identifiers.containsKey(instance);
    }
}
