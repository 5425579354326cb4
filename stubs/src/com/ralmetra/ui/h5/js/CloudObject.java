// Stand-in for the CCB bank H5 SDK (com.ralmetra, not served): only the members this app calls.
package com.ralmetra.ui.h5.js;

import android.content.Context;
import android.webkit.WebView;

/** The JS object of the bank page. isCopy is "1" when the page allows copying text. */
public class CloudObject {
    public static String isCopy = "0";

    private final Context context;
    private final WebView webView;

    public CloudObject(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }
}
