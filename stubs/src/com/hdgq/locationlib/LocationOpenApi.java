// Stand-in for the national freight-tracking location SDK (com.hdgq.locationlib, not served): only the members this app calls.
package com.hdgq.locationlib;

import android.app.Activity;
import android.content.Context;

import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.hdgq.locationlib.listener.OnSendResultListener;

import java.util.Arrays;

/**
 * The platform that receives the tracks is not there to reach: every call fails at once, so
 * nothing is authorised, started, sent or stopped. Both API generations the app uses are here:
 * init/start/stop(Activity, ...) and auth/start/send/stop(Context, ...).
 */
public final class LocationOpenApi {
    private static final String CODE = "-1";
    private static final String MSG = "location platform not available";

    private LocationOpenApi() {
    }

    public static void init(Activity activity, String appId, String appSecurity, String enterpriseSenderCode,
                            String environment, OnResultListener listener) {
        listener.onFailure(CODE, MSG);
    }

    public static void start(Activity activity, ShippingNoteInfo[] infos, OnResultListener listener) {
        listener.onFailure(CODE, MSG);
    }

    public static void stop(Activity activity, ShippingNoteInfo[] infos, OnResultListener listener) {
        listener.onFailure(CODE, MSG);
    }

    public static void auth(Context context, String appId, String appSecurity, String enterpriseSenderCode,
                            String environment, OnResultListener listener) {
        listener.onFailure(CODE, MSG);
    }

    public static void start(Context context, String vehicleNumber, String driverName, String remark,
                             ShippingNoteInfo[] infos, OnResultListener listener) {
        listener.onFailure(CODE, MSG);
    }

    public static void send(Context context, String vehicleNumber, String driverName, String remark,
                            ShippingNoteInfo[] infos, OnSendResultListener listener) {
        listener.onFailure(CODE, MSG, Arrays.asList(infos));
    }

    public static void stop(Context context, String vehicleNumber, String driverName, String remark,
                            ShippingNoteInfo[] infos, OnResultListener listener) {
        listener.onFailure(CODE, MSG);
    }
}
