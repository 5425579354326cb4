/*
 * Gives page JavaScript a synchronous read of the current location. The read goes through a
 * location service binder that is supplied by setBinder.
 */
package com.ixlebex.ewingswebview.script;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.ixlebex.amap.LocationBindService;

public class LocationScript {

    private LocationBindService.LocationBiner binder;
    Fragment fragment;
    WebView webView;

    public LocationScript(Fragment fragment, WebView webView) {
        this.fragment = fragment;
        this.webView = webView;
    }

    public void setBinder(LocationBindService.LocationBiner binder) {
        this.binder = binder;
    }

    @JavascriptInterface
    public String getLocation() {
        // setBinder must have run before the page calls this; the binder's string goes back to
        // JavaScript unchanged.
        return binder.getLocation();
    }
}
