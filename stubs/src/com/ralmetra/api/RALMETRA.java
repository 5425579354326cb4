// Stand-in for the CCB bank H5 SDK (com.ralmetra, not served): only the members this app calls.
package com.ralmetra.api;

import android.content.Context;

import com.ralmetra.entity.ExtensionConfig;

import java.util.Map;

/**
 * The bank's servers are not there to reach: initSDK fails at once through the listener, so no
 * bank page is ever opened.
 */
public final class RALMETRA {
    private static final RALMETRA INSTANCE = new RALMETRA();
    private static ExtensionConfig extensionConfig;

    private RALMETRA() {
    }

    public static RALMETRA instance() {
        return INSTANCE;
    }

    public static void configureExtendFuncParam(ExtensionConfig config) {
        extensionConfig = config;
    }

    public void initSDK(Context context, String appKey, String bPublicUrl, String bPublicKey, String sPublicUrl,
                        String sPublicKey, SDKInitListener listener) {
        listener.onFailed("bank SDK not available");
    }

    public void initSDK(Context context, String appKey, String bPublicUrl, String bPublicKey, String sPublicUrl,
                        String sPublicKey, String custToken, SDKInitListener listener) {
        listener.onFailed("bank SDK not available");
    }

    /** Reached only after a successful initSDK, which never happens here. */
    public void intoH5Activity(Context context, String productId, String token, Map<?, ?> params, String closeBtnColor) {
    }
}
