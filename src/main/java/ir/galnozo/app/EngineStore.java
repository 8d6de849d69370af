package ir.galnozo.app;

import unnamed.EngineHost;

/**
 * Holds the engine host that MainActivity was configured with, for teardown.
 */
public final class EngineStore {
    public static EngineHost host;
}
