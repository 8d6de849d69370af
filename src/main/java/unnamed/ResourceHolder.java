/*
 * Holds two process-wide Wi-Fi locks, plus a kind with a mutable target and payload; the boolean
 * constructor argument is ignored.
 */
package unnamed;

import android.net.wifi.WifiManager;

public final class ResourceHolder {
    public static WifiManager.WifiLock wifiLock;
    public static WifiManager.WifiLock lowLatencyWifiLock;

    public final int kind;
    public Object target;
    public Object payload;

    public ResourceHolder(int kind, boolean unused) {
        this.kind = kind;
    }
}
