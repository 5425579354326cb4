// Stand-in for the cc.zuv.android push/device library (vendor, not served): only the members this app calls.
package cc.zuv.android.manager;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiMan {
    private final Context context;

    public WifiMan(Context context) {
        this.context = context;
    }

    /** The Wi-Fi MAC address as the system reports it, or null without Wi-Fi. */
    public String getMacAddress() {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return null;
        }
        WifiInfo info = wifi.getConnectionInfo();
        return info == null ? null : info.getMacAddress();
    }
}
