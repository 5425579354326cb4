package com.telrazo.ixlebex.location;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

/**
 * Helpers shared by LocationService and LocationHelperService: the broadcast that stops both
 * services, and waking the screen when a fix fails while it is off.
 */
public class Util {

    /** Sent by the login and settings screens (logout) to stop the location services. */
    public static final String CLOSE_SERVICE_ACTION = "com.telrazo.locationservice.CloseService";

    private static Util instance;

    public static synchronized Util getInstance() {
        if (instance == null) {
            instance = new Util();
        }
        return instance;
    }

    public static IntentFilter getCloseServiceFilter() {
        return new IntentFilter(CLOSE_SERVICE_ACTION);
    }

    public boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return pm.isInteractive();
        }
        return pm.isScreenOn();
    }

    /** Turns the screen on for a moment; the wake lock releases itself after 10 s. */
    public void wakeUpScreen(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            return;
        }
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "location:wakeUpScreen");
        wakeLock.acquire(10 * 1000L);
    }
}
