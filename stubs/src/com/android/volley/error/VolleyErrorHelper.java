// Stand-in for the app's modified Volley library (com.android.volley): only the members this app calls.
package com.android.volley.error;

import android.content.Context;

import java.io.IOException;

/** Short user-facing text for a failed request, shown by the callers in toasts. */
public class VolleyErrorHelper {

    public static String getMessage(VolleyError error, Context context) {
        if (error instanceof TimeoutError) {
            return "请求超时,请稍后重试";
        }
        if (error != null && error.networkResponse != null) {
            return "服务器连接失败，请重试";
        }
        if (error != null && error.getCause() instanceof IOException) {
            return "网络异常，请检查您的网络设置";
        }
        return "网络异常";
    }
}
