// Stand-in for the Tencent captcha SDK (com.tencent.captchasdk, vendor jar, not served): only the members this app calls.
package com.tencent.captchasdk;

import android.app.Dialog;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The captcha service is not there: showing the dialog fails the check at once (ret -1001 with
 * an info text, which the callers show) and leaves nothing on screen. It never passes.
 */
public class TCaptchaDialog extends Dialog {
    private final String appId;
    private final TCaptchaVerifyListener listener;

    public TCaptchaDialog(Context context, String appId, TCaptchaVerifyListener listener, String params) {
        super(context);
        this.appId = appId;
        this.listener = listener;
    }

    @Override
    public void show() {
        JSONObject result = new JSONObject();
        try {
            result.put("ret", -1001);
            result.put("info", "验证服务不可用");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onVerifyCallback(result);
    }
}
