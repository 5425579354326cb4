// Stand-in for the Tendyron liveness SDK's log helper (com.tendyron, not served): only the member this app calls.
package com.tendyron.liveness.motion.util;

import android.util.Log;

public final class LogUtil {

    private LogUtil() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
