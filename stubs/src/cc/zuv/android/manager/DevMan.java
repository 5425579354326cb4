// Stand-in for the cc.zuv.android push/device library (vendor, not served): only the members this app calls.
package cc.zuv.android.manager;

import android.content.Context;
import android.provider.Settings;

public class DevMan {
    private final Context context;

    public DevMan(Context context) {
        this.context = context;
    }

    public String getAndroidID() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
