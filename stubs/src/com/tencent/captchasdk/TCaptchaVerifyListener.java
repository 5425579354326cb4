// Stand-in for the Tencent captcha SDK (com.tencent.captchasdk, vendor jar, not served): only the members this app calls.
package com.tencent.captchasdk;

import org.json.JSONObject;

public interface TCaptchaVerifyListener {
    void onVerifyCallback(JSONObject result);
}
