/*
 * Loads the URL from the Intent extra orderurl into a WebView with JavaScript and zoom enabled,
 * and shows a progress bar while pages load. When the page navigates to one fixed http host, the
 * host Activity finishes with result 100 instead of loading it. afterView must run only after
 * webView is assigned, because initView uses it directly.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.telrazo.ixlebex.base.BaseFragment;

public class PayWebFrg extends BaseFragment {
    private String url;
    /**
     * Read from the Intent extra isPayOrder, defaulting to false when the extra is missing.
     */
    private boolean isPayOrder=false;

    ProgressBar progress;

    WebView webView;

    public static PayWebFrg build() {
        return new PayWebFrg_();
    }

    public void afterView() {
        initView();
        initlisteners();
    }

    private void initView() {
        url = getBaseActivity().getIntent().getStringExtra("orderurl");
        isPayOrder = getBaseActivity().getIntent().getBooleanExtra("isPayOrder",false);
        initWebview();
        webView.loadUrl(url);
    }

    private void initWebview() {
        WebSettings localWebSettings = webView.getSettings();
        localWebSettings.setJavaScriptEnabled(true);
        localWebSettings.setSupportZoom(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView paramWebView,
                                          int paramInt) {
                // progress may be unset, so updates are skipped then. At 100 the bar is hidden;
                // any lower value makes it visible again and sets its position, for example 40
                // shows the bar at 40.
                if (progress == null) {
                    return;
                }
                if (paramInt == 100) {
                    progress.setVisibility(View.GONE);
                } else {
                    if (progress.getVisibility() == View.GONE)
                        progress.setVisibility(View.VISIBLE);
                    progress.setProgress(paramInt);
                }
                super.onProgressChanged(paramWebView, paramInt);
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView paramWebView,
                                       String paramString) {
                super.onPageFinished(paramWebView, paramString);
            }

            @Override
            public void onPageStarted(WebView paramWebView,
                                      String paramString, Bitmap paramBitmap) {
                super.onPageStarted(paramWebView, paramString, paramBitmap);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView paramWebView,
                                                    String url) {
                // 支付完成后页面跳转到该地址，结束支付页
                Uri target = Uri.parse(url);
                // Scheme and host are compared case-insensitively, so http on an upper-case host
                // still matches, while an https URL falls through to normal loading.
                if ("http".equalsIgnoreCase(target.getScheme())
                        && "www.baidu.com".equalsIgnoreCase(target.getHost())) {
                    // Even when isNull() is true, returning true still stops the WebView from
                    // loading the address.
                    if (isNull()) {
                        return true;
                    }
                    if (!isPayOrder) {
                        getBaseActivity().setResult(100);
                        getBaseActivity().finish();
                    }else {
                        getBaseActivity().setResult(100);
                        getBaseActivity().finish();
                    }
                    // Returning true means the WebView does not load the matched address at all.
                    return true;
                }
                // Every URL that does not match is left to the default WebViewClient handling, so
                // the WebView loads it itself.
                return super.shouldOverrideUrlLoading(paramWebView, url);
            }
        });
    }

    private void initlisteners() {

    }

}
