// Stand-in for the QQ SDK (com.tencent.tauth / com.tencent.connect, not served): only the members this app calls.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * QQ is not there to talk to: it reports as not installed, and a share fails at once with an
 * error to the listener (if any).
 */
public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isQQInstalled(Context context) {
        return false;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ不可用", null));
        }
    }

    /** No QQ screen is ever started, so there is no result to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
