/*
 * Lets page JavaScript open a car-number popup and get the entered value back. openCarNumber
 * stores the caller's tag, shows the popup centered over the WebView, and on dismissal posts the
 * text to the script under that tag.
 */
package com.ixlebex.ewingswebview.script;

import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.ixlebex.ewingswebview.EwingWebViewFragment;
import com.telrazo.ixlebex.utl.CarNumPop;

public class ChoiceCarNumberScript {

    EwingWebViewFragment fragment;
    WebView webView;
    String tag;

    public ChoiceCarNumberScript(EwingWebViewFragment fragment, WebView webView) {
        this.fragment = fragment;
        this.webView = webView;
    }

    @JavascriptInterface
    public void openCarNumber(String tag) {
        this.tag = tag;
        CarNumPop carNumPop = new CarNumPop(fragment.getActivity(), "");
        carNumPop.show(webView,  Gravity.CENTER, 0, 0);
        carNumPop.setListener(new CarNumPop.DissmissListener() {
            @Override
            public void popDismissEvent(String content) {
                JsonObject result = new JsonObject();
                result.addProperty("content", content);
                // The tag field is read at dismissal, so the reply carries the tag of the latest
                // openCarNumber call; the payload looks like {"content": text}.
                fragment.postDataToScript(result.toString(), ChoiceCarNumberScript.this.tag);
            }
        });
    }
}
