/*
 * A layout, not an Activity, that hosts a Tencent WebView and connects its pages to native code.
 * initView builds the WebView and registers a JsBridge under the bridge name. The first request it
 * intercepts is served through WebUtil with the bridge script injected, and onPageStarted keeps
 * url current for JsBridge's origin check. File choosers leave as a ChooseFileEvent on the bus,
 * and their result must come back through setImageData. clearHistory destroys the WebView and runs
 * initView again, resetting hasInject so injection repeats.
 */
package com.example.flutter_sjbdriver

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.flutter_sjbdriver.util.WebUtil
import com.squareup.BusProvider
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.telrazo.ixlebex.R
import java.io.ByteArrayInputStream

class TmsWebActivity : ConstraintLayout {
    /**
     * Set once the first intercepted request has been served with the bridge script; only
     * clearHistory sets it back to false.
     */
    var hasInject = false
    var url: String? = null
    /**
     * Must match the name given to addJavascriptInterface and the window object
     * JsBridge.sendMessageToWeb resolves replies on.
     */
    var JAVASCRIPT_BRIDGE_NAME = "flutter_inappwebview"
    /**
     * In the top window it wraps the native object's callHandler. Each call uses setTimeout's
     * return value as a unique ID and sends the handler name, the ID and the remaining arguments
     * as a JSON array. It returns a promise whose resolve is stored on the bridge under that ID.
     * Inside a frame it builds a local object that forwards to window.top's bridge and stores
     * resolvers there.
     */
    val JAVASCRIPT_BRIDGE_JS_SOURCE = "if (window.top == null || window.top === window) { " +
            " if (window.$JAVASCRIPT_BRIDGE_NAME != null) {" +
            "    window.$JAVASCRIPT_BRIDGE_NAME.callHandler = function() {" +
            "      var _callHandlerID = setTimeout(function(){});" +
            "      window.$JAVASCRIPT_BRIDGE_NAME._callHandler(arguments[0], _callHandlerID, JSON.stringify(Array.prototype.slice.call(arguments, 1)));" +
            "      return new Promise(function(resolve, reject) {" +
            "        window.$JAVASCRIPT_BRIDGE_NAME[_callHandlerID] = resolve;" +
            "      });" +
            "    };" +
            "  }" +
            "} else {" +
            "  window.$JAVASCRIPT_BRIDGE_NAME = {};" +
            "  window.$JAVASCRIPT_BRIDGE_NAME.callHandler = function() {" +
            "    var _callHandlerID = setTimeout(function(){});" +
            "    window.top.$JAVASCRIPT_BRIDGE_NAME._callHandler(arguments[0], _callHandlerID, JSON.stringify(Array.prototype.slice.call(arguments, 1)));" +
            "    return new Promise(function(resolve, reject) {" +
            "      window.top.$JAVASCRIPT_BRIDGE_NAME[_callHandlerID] = resolve;" +
            "    });" +
            "  };" +
            "}"

    var pContext: Activity? = null
    var webView: WebView? = null
    /**
     * The page's pending file-chooser callback, held from onShowFileChooser until setImageData
     * answers it.
     */
    private var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null
    var parentLayout: ConstraintLayout? = null
    var view: View? = null

    /**
     * Inflates tms_web_act into this layout and uses its R.id.webView container as the parent that
     * initView adds the WebView to.
     */
    constructor(context: Activity) : super(context) {
        this.pContext = context
        view = LayoutInflater.from(context).inflate(R.layout.tms_web_act, this, true)
        parentLayout = view?.findViewById(R.id.webView)
        initView()
    }

    fun setData(url: String) {
        this.url = url
        Log.e("tmsWeb", "url:$url")
        webView?.loadUrl(url)
        if (webView != null) {
            // Registers a fresh JsBridge under the bridge name for the current WebView; nothing is
            // registered when there is no WebView.
            webView?.addJavascriptInterface(JsBridge(this, webView!!), "flutter_inappwebview")
        }
    }

    fun clearHistory() {
        webView?.clearCache(true)
        webView?.clearFormData()
        webView?.clearHistory()
        // The old WebView is detached from the container before being destroyed, and initView then
        // adds a new one in its place.
        parentLayout?.removeAllViews()
        webView?.destroy()
        hasInject = false
        // Emptying url keeps initView below from loading the old page again.
        url = ""
        initView()
    }

    fun setImageData(uri: Uri?) {
        // Answering null tells the page the pick was cancelled. Either way the callback is dropped
        // so it is answered only once, and with nothing pending no call is made.
        if (uri != null && uploadMessageAboveL != null) {
            uploadMessageAboveL?.onReceiveValue(arrayOf(uri))
        } else {
            uploadMessageAboveL?.onReceiveValue(null)
        }
        uploadMessageAboveL = null
    }

    fun onDestroy() {
        webView?.destroy()
    }

    private fun initView() {
        webView = WebView(context)
        val settings: WebSettings = webView!!.settings
        settings.javaScriptEnabled = true // 支持js
        settings.setSupportZoom(true)
        settings.setSavePassword(false)
        // Pages are always fetched from the network, not the HTTP cache.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.setAppCacheEnabled(true)
        settings.domStorageEnabled = true
        // The appended token lets pages detect they run inside this container.
        settings.userAgentString = settings.userAgentString + " WyytWebview/1.0.0"
        webView?.isVerticalScrollBarEnabled = false

        // Serve the first request through WebUtil with the bridge script injected
        webView?.webViewClient = object : WebViewClient() {
            override fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {
                this@TmsWebActivity.url = url // the bridge answers by the page shown
            }

            override fun shouldInterceptRequest(webView: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                // Only the first request the client sees, whatever resource it is, goes through
                // WebUtil.getUrlData with the bridge script and is returned as UTF-8 HTML. Later
                // requests load normally.
                return if (!hasInject) {
                    val dataString: String = WebUtil.getUrlData(request, "", JAVASCRIPT_BRIDGE_JS_SOURCE)
                    hasInject = true
                    WebResourceResponse("text/html", "utf-8", ByteArrayInputStream(dataString.toByteArray()))
                } else {
                    super.shouldInterceptRequest(webView, request)
                }
            }
        }
        webView?.webChromeClient = object : WebChromeClient() {
            // Returning true keeps the request open; a ChooseFileEvent subscriber shows the
            // chooser, and the result has to come back through setImageData.
            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
                uploadMessageAboveL = filePathCallback
                val eventData = ChooseFileEvent()
                eventData.fileChooserParams = fileChooserParams
                BusProvider.getInstance().post(eventData)
                return true
            }
        }

        // 加载url
        if (!url.isNullOrEmpty()) {
            webView?.loadUrl(url)
        }
        // Each new WebView gets its JsBridge here, so the bridge exists before setData is called.
        webView?.addJavascriptInterface(JsBridge(this, webView!!), "flutter_inappwebview")

        // Create LayoutParams for ConstraintLayout
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // MATCH_PARENT on both sides makes the WebView fill the container.
        webView?.layoutParams = params

        // Add WebView to ConstraintLayout
        parentLayout?.addView(webView)

    }

    fun canGoBack(): Boolean {
        // False when no WebView exists.
        return this?.webView?.canGoBack() ?: false
    }

    fun goBack() {
        this?.webView?.goBack()
    }

}
