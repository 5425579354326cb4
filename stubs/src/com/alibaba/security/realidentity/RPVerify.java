// Stand-in for the Alibaba real-person verification SDK (com.alibaba.security.realidentity, native, not served): only the members this app calls.
package com.alibaba.security.realidentity;

import android.content.Context;

/**
 * The verification service and its liveness camera are not there: a verification never passes,
 * it finishes at once as failed.
 */
public final class RPVerify {

    private RPVerify() {
    }

    /** Like the SDK, hands the application context to the WindVane config it carries. */
    public static void init(Context context) {
        android.taobao.windvane.config.GlobalConfig.context = context.getApplicationContext();
    }

    public static void start(Context context, String token, RPEventListener listener) {
        listener.onFinish(RPResult.AUDIT_FAIL, "-1", "verification service not available");
    }
}
