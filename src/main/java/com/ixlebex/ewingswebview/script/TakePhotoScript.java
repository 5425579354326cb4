/*
 * Lets page JavaScript start a native screen for a result, passing the fragment's session details
 * and the caller's tag. base64 is the only script entry and delegates to openActivity.
 */
package com.ixlebex.ewingswebview.script;

import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

public class TakePhotoScript {

    Fragment fragment;
    WebView webView;

    public TakePhotoScript(Fragment fragment, WebView webView) {
        this.fragment = fragment;
        this.webView = webView;
    }

    private void openActivity(String activity, String tag) {
        Intent intent = new Intent(activity);
        // The fragment must have arguments holding "session" and "usercode". The screen starts
        // with request code 11, so its result returns to the fragment.
        String session = fragment.getArguments().getString("session");
        String usercode = fragment.getArguments().getString("usercode");
        intent.putExtra("session", session);
        intent.putExtra("usercode", usercode);
        intent.putExtra("tag", tag);
        fragment.startActivityForResult(intent, 11);
    }

    @JavascriptInterface
    public void base64(String tag) {
        openActivity("com.telrazo.ixlebex.amap.DrawPoint", tag);
    }
}
