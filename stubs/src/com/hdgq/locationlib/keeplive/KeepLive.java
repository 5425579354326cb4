// Stand-in for the national freight-tracking location SDK (com.hdgq.locationlib, not served): only the members this app calls.
package com.hdgq.locationlib.keeplive;

import android.app.Application;

import com.hdgq.locationlib.keeplive.config.ForegroundNotification;
import com.hdgq.locationlib.keeplive.config.KeepLiveService;

/** The SDK's keep-alive machinery is not part of this stand-in: startWork keeps nothing running. */
public final class KeepLive {

    public enum RunMode {
        ENERGY
    }

    private KeepLive() {
    }

    public static void startWork(Application application, RunMode runMode, ForegroundNotification notification,
                                 KeepLiveService keepLiveService) {
    }
}
