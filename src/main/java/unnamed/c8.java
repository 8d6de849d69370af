package unnamed;

import android.net.wifi.WifiManager;

public final class c8 {
    public static WifiManager.WifiLock wifiLock;
    public static WifiManager.WifiLock lowLatencyWifiLock;

    public final int kind;
    public Object target;
    public Object payload;

    public c8(int kind, boolean unused) {
        this.kind = kind;
    }
}
