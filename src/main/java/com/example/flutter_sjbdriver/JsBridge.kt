/*
 * Answers calls that pages make through the injected bridge script. _callHandler may be called off
 * the main thread. It parses the JSON argument array and branches on the first element's "type".
 * Token, theme and state requests are answered through sendMessageToWeb, while navigation, logout
 * and page changes are posted to the event bus on the main looper. State lives in an MMKV store
 * keyed by RequestConstant.userCode. That state and the session are exposed only when isOwnPage
 * matches the shown page's origin against the configured base URL.
 */
package com.example.flutter_sjbdriver

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.JavascriptInterface
import com.example.flutter_sjbdriver.bean.WyWebJsMessage
import com.example.flutter_sjbdriver.request.constant.RequestConstant
import com.example.flutter_sjbdriver.util.ImageUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.previewlibrary.GPreviewBuilder
import com.squareup.BusProvider
import com.tencent.mmkv.MMKV
import com.tencent.smtt.sdk.WebView
import org.json.JSONObject

class JsBridge {
    var getDataFromFlutter: Unit? = null
    var activity: TmsWebActivity? = null
    var webView: WebView? = null

    /**
     * activity supplies the current page url, context and pContext; webView is where replies are
     * evaluated.
     */
    constructor(activity: TmsWebActivity, webView: WebView) {
        this.activity = activity
        this.webView = webView
    }

    /**
     * Called by the injected JS bridge; dispatches web messages by their "type".
     */
    @JavascriptInterface
    fun _callHandler(handlerName: String, _callHandlerID: String, args: String?){
        Log.e("tmsWebAct222", "handlerName:$handlerName----args:$args")
        if (webView != null) {
            val event = mutableMapOf<String, String?>()
            event["handlerName"] = handlerName
            event["args"] = args
            // Only these two handler names are handled; any other name, or an empty argument
            // array, returns without a reply.
            if ((handlerName == "sendToApp") || (handlerName == "sendToFlutter")) {
                // args is the JSON array of the JS callHandler arguments after the name, so
                // callHandler("sendToApp", {type: t, data: d}) arrives as [{"type":t,"data":d}]
                // and only the first element is used.
                val dataList: List<Map<String, Any>> = Gson().fromJson(args, object : TypeToken<List<Map<String, Any>>>() {}.type)
                if (dataList.isNotEmpty()) {
                    val data = dataList[0]

                    val getToken = data["type"] == WyWebJsMessage.getToken
                    if (getToken) {
                        // A page from another origin gets an empty string instead of the session.
                        sendMessageToWeb(_callHandlerID, if (isOwnPage()) RequestConstant.Companion.session else "")
                        return
                    }

                    val getTheme = data["type"] == WyWebJsMessage.getTheme
                    if (getTheme) {
                        sendMessageToWeb(_callHandlerID, "#01D28E")
                        return
                    }

                    val setState = data["type"] == WyWebJsMessage.setState
                    if (setState) {
                        // data["data"] is parsed again into a map expected to hold "key" and
                        // "value"; a missing payload gives an empty map, so nothing is stored, but
                        // the page still gets an empty reply so its promise resolves.
                        val dataMap: Map<String, Any> = Gson().fromJson(data["data"]?.toString(), MutableMap::class.java) as Map<String, Any>? ?: emptyMap()
                        if (isOwnPage() && dataMap.isNotEmpty() && dataMap["key"] != null) {
                            // The value is stored as its JSON text, so getState later returns
                            // JSON: value true is kept as "true" and the string a as "\"a\"".
                            MMKV.mmkvWithID(RequestConstant.Companion.userCode).putString(dataMap["key"].toString(), Gson().toJson(dataMap["value"]))
                        }
                        sendMessageToWeb(_callHandlerID, "")
                        return
                    }

                    val getState = data["type"] == WyWebJsMessage.getState
                    if (getState) {
                        val dataMap: Map<String, Any> = Gson().fromJson(data["data"]?.toString(), MutableMap::class.java) as Map<String, Any>? ?: emptyMap()
                        if (isOwnPage() && dataMap.isNotEmpty() && dataMap["key"] != null) {
                            val value = MMKV.mmkvWithID(RequestConstant.Companion.userCode)
                                .getString(dataMap["key"].toString(), "")
                            // A key never stored yields the default empty string.
                            sendMessageToWeb(_callHandlerID, value ?: "")
                        } else {
                            sendMessageToWeb(_callHandlerID, "")
                        }
                        return
                    }

                    val delState = data["type"] == WyWebJsMessage.delState
                    if (delState) {
                        val dataMap: Map<String, Any> = Gson().fromJson(data["data"]?.toString(), MutableMap::class.java) as Map<String, Any>? ?: emptyMap()
                        if (isOwnPage() && dataMap.isNotEmpty() && dataMap["key"] != null) {
                            MMKV.mmkvWithID(RequestConstant.Companion.userCode)
                                    .remove(dataMap["key"].toString())
                        }
                        sendMessageToWeb(_callHandlerID, "")
                        return
                    }

                    val goBack = data["type"] == WyWebJsMessage.goBack
                    if (goBack) {
                        // Posting on the main looper runs bus subscribers on the UI thread; goBack
                        // and closeWindow both only post HideEvent and send no reply.
                        Handler(Looper.getMainLooper()).post {
                            BusProvider.getInstance().post(HideEvent())
                        }
                        return
                    }

                    val closeWindow = data["type"] == WyWebJsMessage.closeWindow
                    if (closeWindow) {
                        Handler(Looper.getMainLooper()).post {
                            BusProvider.getInstance().post(HideEvent())
                        }
                        return
                    }

                    val logout = data["type"] == WyWebJsMessage.logout
                    if (logout) {
                        Handler(Looper.getMainLooper()).post {
                            BusProvider.getInstance().post(LogoutEvent())
                        }
                        return
                    }

                    val viewFile = data["type"] == WyWebJsMessage.viewFile
                    if (viewFile) {
                        val url = data["url"]?.toString()
                        // Only a non-empty url is previewed, as a one-image gallery opened at
                        // index 0 with scaling on; no reply is sent.
                        if (!url.isNullOrEmpty() && (activity?.context != null)) {
                            val image = ImageUtil()
                            image.url = url
                            val imageList = mutableListOf<ImageUtil>()
                            imageList.add(image)
                            GPreviewBuilder.from(activity?.pContext!!)
                                    .setData(imageList)
                                    .setCurrentIndex(0)
                                    .setIsScale(true)
                                    .start()
                        }
                        return
                    }

                    val goToAppPage = data["type"] == WyWebJsMessage.goToAppPage
                    if (goToAppPage) {
                        Handler(Looper.getMainLooper()).post {
                            // The raw "data" value, whatever type Gson produced for it, is handed
                            // on as is.
                            BusProvider.getInstance().post(GoToPageEvent(data["data"]))
                        }
                        return
                    }

                    // Unknown types still get an empty reply so the page's promise does not stay
                    // pending.
                    Log.e("tmsWebAct4", "未知交互" + data["type"])
                    sendMessageToWeb(_callHandlerID, "")

                }
            }
        }
    }

    /**
     * Whether the page shown is on the app's own server (sjb_url_new): only such a page gets the
     * session and the user's stored state.
     */
    private fun isOwnPage(): Boolean {
        val own = Uri.parse(RequestConstant.getUrlNew(activity?.context ?: return false))
        val page = Uri.parse(activity?.url ?: return false)
        return page.host != null && page.scheme == own.scheme && page.host == own.host && page.port == own.port
    }

    private fun sendMessageToWeb(_callHandlerID: String, content: String) {
        // Runs on the main looper. The script finds the resolve function the injected bridge
        // stored under this ID and calls it with content quoted as a JSON string literal, so
        // quotes or newlines cannot break the script. It then deletes the function so each ID is
        // answered once; the console.log only reports whether it was found.
        Handler(Looper.getMainLooper()).post {
            webView?.evaluateJavascript("console.log(window.flutter_inappwebview[$_callHandlerID] != null);" +
                    "if(window.flutter_inappwebview[$_callHandlerID] != null) {" +
                    "window.flutter_inappwebview[$_callHandlerID](${JSONObject.quote(content)});" +
                    "delete window.flutter_inappwebview[$_callHandlerID];" +
                    "}", null)
        }
    }
}
