// Stand-in for the QQ SDK (com.tencent.tauth / com.tencent.connect, not served): only the members this app calls.
// Keys as the app's own QQShare.kt writes them by hand ("req_type", "title", "summary", ...).
package com.tencent.connect.share;

public final class QQShare {
    public static final String SHARE_TO_QQ_KEY_TYPE = "req_type";
    public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
    public static final String SHARE_TO_QQ_APP_NAME = "appName";
    public static final String SHARE_TO_QQ_EXT_INT = "extInt";

    private QQShare() {
    }
}
