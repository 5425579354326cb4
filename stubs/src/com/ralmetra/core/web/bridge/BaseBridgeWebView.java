// Stand-in for the CCB bank H5 SDK (com.ralmetra, not served): only the members this app calls.
package com.ralmetra.core.web.bridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** A WebView that keeps the handler for the bank page's JS calls; no bank page loads here. */
public class BaseBridgeWebView extends WebView {
    private Object defaultHandler;

    public BaseBridgeWebView(Context context) {
        super(context);
    }

    public BaseBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseBridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDefaultHandler(Object handler) {
        defaultHandler = handler;
    }
}
