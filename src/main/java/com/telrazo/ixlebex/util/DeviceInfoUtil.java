package com.telrazo.ixlebex.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * The device code the app reports: the one MyAppLike stored at start (preferences "pusher", key
 * "d"), or the Android ID before that has happened.
 */
public class DeviceInfoUtil {

    public static String getDeviceId(Context context) {
        String code = context.getSharedPreferences("pusher", Context.MODE_PRIVATE).getString("d", "");
        if (TextUtils.isEmpty(code)) {
            code = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return code == null ? "" : code;
    }
}
