/*
 * Sets up a WebView subclass for in-app H5 pages: every constructor stores the context and then
 * runs initSettings, which enables JavaScript, installs a CloudObject bridge handler, appends a
 * suffix to the user agent, sets viewport, zoom, storage and cache options, and adds a download
 * listener and the chrome client. Text-selection action modes are passed through
 * prepareActionMode, which empties their menu unless CloudObject.isCopy is "1", so copying depends
 * on that shared flag. Menu clicks, action-mode starts and the chrome client's callbacks hand
 * their arguments to native methods of JniLib1595995998.
 */
package com.ralmetra.ui.views;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.MenuItem;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bangcle.andJni.JniLib1595995998;
import com.ralmetra.core.web.bridge.BaseBridgeWebView;
import com.ralmetra.core.download.WebDownloadListener;
import com.ralmetra.ui.h5.js.CloudObject;

public class CloudWebView extends BaseBridgeWebView implements MenuItem.OnMenuItemClickListener {
    /**
     * Appended to the app's private files directory to form the AppCache path in initSettings.
     */
    private static final String cacheDir = "/webcache";

    /**
     * Kept because initSettings needs it for the bridge, cache path and download listener, and
     * runs from the constructors.
     */
    private Context context;

    private ActionMode actionMode;

    public ValueCallback<Uri[]> fileChooserCallback;

    long startTime = 0;

    private String tag = CloudWebView.class.getSimpleName();

    public void performMenuAction() {
        JniLib1595995998.cV(this,  173);
    }

    /**
     * Returning true marks the menu click as handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        performMenuAction();
        return true;
    }
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        return (ActionMode) JniLib1595995998.cL(this, callback, 174);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        return (ActionMode) JniLib1595995998.cL(this, callback, type, 175);
    }

    /**
     * A null mode is returned unchanged; otherwise the mode is kept in actionMode.
     * CloudObject.isCopy must not be null, because equals is called on it.
     */
    public ActionMode prepareActionMode(ActionMode mode) {
        if (mode != null) {
            if (!CloudObject.isCopy.equals("1")){
                mode.getMenu().clear();
            }
            this.actionMode = mode;
        }
        return mode;
    }

    /**
     * Installed as the chrome client at the end of initSettings.
     */
    WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            JniLib1595995998.cV(this, view, newProgress, 170);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            JniLib1595995998.cV(this, view, title, 171);
        }

        public void openFileChooser(ValueCallback uploadFile, String acceptType) {
            JniLib1595995998.cV(this, uploadFile, acceptType,  168);
        }

        public void openFileChooser(ValueCallback<Uri> uploadFiles, String acceptType, String capture) {
            JniLib1595995998.cV(this, uploadFiles, acceptType, capture,  169);
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            return JniLib1595995998.cZ(this, view, filePathCallback, fileChooserParams,172);
        }

    };

    public void initSettings() {
        WebSettings settings = getSettings();
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //js
        settings.setJavaScriptEnabled(true);
        // The bridge handler receives both the context and this view, and is set after JavaScript
        // is enabled.
        setDefaultHandler(new CloudObject(context, this));
        //启用插件
        settings.setPluginState(WebSettings.PluginState.ON);
        //获取UA
        String ua = settings.getUserAgentString();
        // The default user agent is read first so the suffix extends it instead of replacing it.
        settings.setUserAgentString(ua+"/ccbcsdk");
        //使用宽视口
        settings.setUseWideViewPort(true);
        //设置适应
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        //显示缩放按钮
        settings.setDisplayZoomControls(true);
        //文本大小
        settings.setTextZoom(100);
        //是否允许访问文件
        settings.setAllowFileAccess(true);
        //JS打开新链接
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //图片正常显示
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("UTF-8");
        //缓存模式
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //DomStorage
        settings.setDomStorageEnabled(true);
        //数据库
        settings.setDatabaseEnabled(true);
        //APPCache
        settings.setAppCacheEnabled(true);
        // 设置缓存路径的方法:
        settings.setAppCachePath(context.getFilesDir().getAbsolutePath() + cacheDir);
        //下载监听
        setDownloadListener(new WebDownloadListener(context));

        setWebChromeClient(chromeClient);
    }

    /**
     * Each constructor calls super first and stores the context before initSettings, which reads
     * it.
     */
    public CloudWebView(Context context) {
        super(context);
        this.context = context;
        initSettings();
    }

    public CloudWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initSettings();
    }

    public CloudWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initSettings();
    }
}
