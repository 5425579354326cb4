// Stand-in for the CCB bank face/framework SDK (com.ccb, not served): only the members this app calls.
package com.ccb.common.param;

import android.util.Log;

public final class LogUtil {

    private LogUtil() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
