package com.telrazo.ixlebex.util;

import android.content.Context;

import com.telrazo.ixlebex.utl.ClientInfo;

/**
 * Device and app values for the Retrofit request headers, read the same way as the Volley
 * headers in ClientInfo. Each is "" when unknown, or when there is no context yet.
 */
public class AppUtil {

    public static String getVersionCode(Context context) {
        return context == null ? "" : orEmpty(ClientInfo.build(context).version);
    }

    /**
     * width*height in pixels, e.g. 1080*1920.
     */
    public static String getPhoneScreen(Context context) {
        return context == null ? "" : orEmpty(ClientInfo.build(context).screen);
    }

    public static String getDeviceCode(Context context) {
        return context == null ? "" : orEmpty(DeviceInfoUtil.getDeviceId(context));
    }

    public static String getIMIEStatus(Context context) {
        return context == null ? "" : orEmpty(ClientInfo.build(context).imei);
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
