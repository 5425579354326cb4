package com.example.flutter_sjbdriver

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import cc.zuv.android.pusher.service.PusherService
import com.alibaba.security.realidentity.RPEventListener
import com.alibaba.security.realidentity.RPResult
import com.alibaba.security.realidentity.RPVerify
import com.example.flutter_sjbdriver.bean.PlatformUploadResult
import com.example.flutter_sjbdriver.bean.WyWebJsMessage
import com.example.flutter_sjbdriver.camera.CameraAct
import com.example.flutter_sjbdriver.constant.FlutterToNativeConfig
import com.example.flutter_sjbdriver.map.GoodsMapAct
import com.example.flutter_sjbdriver.map.LoadAddressMapAct
import com.example.flutter_sjbdriver.map.OilGasViewFactory
import com.example.flutter_sjbdriver.map.order_track.OrderTrackPlugin
import com.example.flutter_sjbdriver.request.CheckMsgRequest
import com.example.flutter_sjbdriver.request.constant.RequestConstant
import com.example.flutter_sjbdriver.share.QQShare
import com.example.flutter_sjbdriver.share.QQShareType
import com.example.flutter_sjbdriver.share.ShareType
import com.example.flutter_sjbdriver.share.ShareUtil
import com.example.flutter_sjbdriver.util.AMapSearchDelegate
import com.example.flutter_sjbdriver.util.CcbUtil
import com.example.flutter_sjbdriver.util.CpuUtil
import com.example.flutter_sjbdriver.util.OnSearchCallBack
import com.example.flutter_sjbdriver.util.PlatformUploadLocationNew
import com.example.flutter_sjbdriver.util.SignCheck
import com.idcard.TRECAPIImpl
import com.idcard.TStatus
import com.squareup.BusProvider
import com.squareup.otto.Subscribe
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.telrazo.ixlebex.util.WeixinPay
import com.turui.bank.ocr.CaptureActivity
import com.umeng.analytics.MobclickAgent
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant

/**
 * Flutter host of this app. Every name of FlutterToNativeConfig is a channel of its own; the Dart
 * side passes its values as the map under "params". Names whose work no class of this app does
 * answer notImplemented.
 */
class MainActivity : FlutterActivity() {

    companion object {
        /**
         * Scene ids that CcbUtil hands to the CCB SDK's H5 page for each CCB method.
         */
        var face = "face"
        var updatepassword = "updatepassword"
        var withdraw = "withdraw"
        var agreement = "agreement"

        private const val WX_APP_ID = "YOUR_WECHAT_APP_ID_A"
        private const val QQ_APP_ID = "YOUR_QQ_APP_ID"

        private const val REQUEST_CAMERA = 100
        private const val REQUEST_FILE = 101
        private const val REQUEST_BANK_CARD = 102
    }

    private val aMapSearch by lazy { AMapSearchDelegate(this, false) }

    /**
     * Waits for CameraAct's photo path.
     */
    private var cameraResult: MethodChannel.Result? = null

    /**
     * Waits for the bank-card scanner's text.
     */
    private var bankCardResult: MethodChannel.Result? = null

    /**
     * The partner web page shown over the Flutter page, and the channel that opened it, which hears
     * the page's logout and page requests.
     */
    private var tmsWeb: TmsWebActivity? = null
    private var webChannel: MethodChannel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SignCheck(this).check()
        BusProvider.getInstance().register(this)
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        flutterEngine.plugins.add(OrderTrackPlugin())
        flutterEngine.platformViewsController.registry.registerViewFactory("oilGasMapList",
            OilGasViewFactory(this, flutterEngine.dartExecutor))

        val names = arrayOf(
            FlutterToNativeConfig.sdkInit, FlutterToNativeConfig.umPage, FlutterToNativeConfig.pushConfig,
            FlutterToNativeConfig.pushBindUser, FlutterToNativeConfig.gotoAliFace, FlutterToNativeConfig.ccbSetPwd,
            FlutterToNativeConfig.ccbForgetPwd, FlutterToNativeConfig.ccbModifyPwd, FlutterToNativeConfig.ccbLimit,
            FlutterToNativeConfig.ccbTransfer, FlutterToNativeConfig.aMapReGeocode, FlutterToNativeConfig.aMapPOI,
            FlutterToNativeConfig.bankCardIdentify, FlutterToNativeConfig.openSetting, FlutterToNativeConfig.androidPush,
            FlutterToNativeConfig.openAndroidPush, FlutterToNativeConfig.goodsMap, FlutterToNativeConfig.certifyCamera,
            FlutterToNativeConfig.platformLocationSdk, FlutterToNativeConfig.wxShareText, FlutterToNativeConfig.wxShareImage,
            FlutterToNativeConfig.wxShareMediaMessage, FlutterToNativeConfig.qqShareWeb, FlutterToNativeConfig.qqShareImage,
            FlutterToNativeConfig.startInit, FlutterToNativeConfig.wxPay, FlutterToNativeConfig.getAliMetaInfo,
            FlutterToNativeConfig.loadAddressMap, FlutterToNativeConfig.showWyWareWeb, FlutterToNativeConfig.showTmsWeb,
            FlutterToNativeConfig.cpuIs64)
        for (name in names) {
            val channel = MethodChannel(flutterEngine.dartExecutor, name)
            channel.setMethodCallHandler { call, result -> onFlutterCall(channel, name, call, result) }
        }
    }

    private fun onFlutterCall(channel: MethodChannel, name: String, call: MethodCall, result: MethodChannel.Result) {
        when (name) {
            FlutterToNativeConfig.sdkInit, FlutterToNativeConfig.startInit -> {
                ShareUtil.register(applicationContext, WX_APP_ID)
                QQShare.tencent = Tencent.createInstance(QQ_APP_ID, applicationContext)
                result.success(null)
            }
            FlutterToNativeConfig.ccbSetPwd, FlutterToNativeConfig.ccbForgetPwd, FlutterToNativeConfig.ccbModifyPwd,
            FlutterToNativeConfig.ccbLimit, FlutterToNativeConfig.ccbTransfer -> {
                var replied = false
                CcbUtil(this, call.arguments as Map<*, *>?, name, object : CcbUtil.SDKEventListener {
                    // The H5 page may report more than once; Dart takes the first report only.
                    override fun sdkEvent(h5Result: String?) {
                        if (!replied) {
                            replied = true
                            result.success(h5Result)
                        }
                    }
                }).toCcb()
            }
            FlutterToNativeConfig.aMapReGeocode -> {
                val params = call.argument<Map<String, Any?>>("params")!!
                aMapSearch.isOnlyReGeocode = params["isOnlyReGeocode"] as Boolean?
                aMapSearch.geoSearchCb = searchReply(result)
                aMapSearch.geoSearch(params["lat"] as Double, params["lon"] as Double)
            }
            FlutterToNativeConfig.aMapPOI -> {
                val params = call.argument<Map<String, Any?>>("params")!!
                aMapSearch.poiSearchCb = searchReply(result)
                aMapSearch.poiSearch(params["keyWord"] as String, params["cityCode"] as String)
            }
            FlutterToNativeConfig.umPage -> {
                // Here too the method names the step: Umeng's start or end of the page named.
                val page = call.argument<Map<String, Any?>>("params")!!["pageName"] as String
                when (call.method) {
                    "onPageStart" -> MobclickAgent.onPageStart(page)
                    "onPageEnd" -> MobclickAgent.onPageEnd(page)
                    else -> return result.notImplemented()
                }
                result.success(null)
            }
            FlutterToNativeConfig.wxPay -> {
                // WeChat answers the payment on WXPayEntryActivity, which tells the user how it ended.
                WeixinPay(this).pay(call.argument<Map<String, Any?>>("params")!!["paytoken"] as String)
                result.success(null)
            }
            FlutterToNativeConfig.pushConfig -> {
                // The message service that CheckMsgRequest asks, and this app's code there.
                val params = call.argument<Map<String, Any?>>("params")!!
                RequestConstant.appCode = params["appCode"] as String
                RequestConstant.pushKey = params["pushKey"] as String
                RequestConstant.msgCheckUrl = params["msgCheckUrl"] as String
                result.success(null)
            }
            FlutterToNativeConfig.androidPush -> {
                // The messages pushed while the app was away, as the push service hands them on (MsgPush.toMap), marked offline.
                val token = getSharedPreferences("pusher", MODE_PRIVATE).getString("d", "") ?: ""
                CheckMsgRequest(RequestConstant.msgCheckUrl).request(RequestConstant.userCode, RequestConstant.pushKey, token) { bean ->
                    result.success(bean.data.list.map { msg -> msg.toMap().also { it["onLine"] = false } })
                }
            }
            FlutterToNativeConfig.pushBindUser -> {
                // As the main app does after login: the push service binds the user code it is given, and the
                // app's own requests go in the session of that login.
                val params = call.argument<Map<String, Any?>>("params")!!
                RequestConstant.userCode = params["userCode"] as String
                RequestConstant.session = params["session"] as String
                startService(Intent("cc.zuv.android.messager.action.message", null, this, PusherService::class.java).putParams(call))
                result.success(null)
            }
            FlutterToNativeConfig.gotoAliFace -> {
                // Answers as the main app's Flutter page does: pass and fail only, other results give no reply.
                RPVerify.start(this, call.argument<Map<String, Any?>>("params")!!["token"] as String, object : RPEventListener() {
                    override fun onFinish(auditResult: RPResult?, code: String?, msg: String?) {
                        when (auditResult) {
                            RPResult.AUDIT_PASS -> result.success(hashMapOf("success" to "success"))
                            RPResult.AUDIT_FAIL -> result.success(hashMapOf("success" to "fail"))
                            else -> {}
                        }
                    }
                })
            }
            FlutterToNativeConfig.bankCardIdentify -> {
                // As the main app's wallet does: a failed engine start only shows a toast, the scanner still opens.
                val engine = TRECAPIImpl()
                val status = engine.TR_StartUP(this, engine.TR_GetEngineTimeKey())
                if (status == TStatus.TR_TIME_OUT) Toast.makeText(this, "引擎过期", Toast.LENGTH_SHORT).show()
                else if (status == TStatus.TR_FAIL) Toast.makeText(this, "引擎初始化失败", Toast.LENGTH_SHORT).show()
                bankCardResult = result
                startActivityForResult(Intent(this, CaptureActivity::class.java).putExtra("engine", engine), REQUEST_BANK_CARD)
            }
            FlutterToNativeConfig.openSetting -> {
                startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
                result.success(null)
            }
            FlutterToNativeConfig.goodsMap -> {
                startActivity(Intent(this, GoodsMapAct::class.java).putParams(call))
                result.success(null)
            }
            FlutterToNativeConfig.loadAddressMap -> {
                startActivity(Intent(this, LoadAddressMapAct::class.java).putParams(call))
                result.success(null)
            }
            FlutterToNativeConfig.certifyCamera -> {
                cameraResult = result
                startActivityForResult(Intent(this, CameraAct::class.java).putParams(call), REQUEST_CAMERA)
            }
            FlutterToNativeConfig.platformLocationSdk -> {
                // Here the method names the step: PlatformUploadLocationNew's init, start, send and stop.
                val params = call.argument<HashMap<String, Any>>("params")!!
                val reply: (PlatformUploadResult) -> Unit = { result.success(it.toMap()) }
                @Suppress("UNCHECKED_CAST")
                when (call.method) {
                    PlatformUploadLocationNew.initUploadLocationSdk ->
                        PlatformUploadLocationNew.initSdk(this, params as HashMap<String, String>, reply)
                    PlatformUploadLocationNew.startUploadLocationSdk -> PlatformUploadLocationNew.startSdk(this, params, reply)
                    PlatformUploadLocationNew.sendUploadLocationSdk -> PlatformUploadLocationNew.sendSdk(this, params, reply)
                    PlatformUploadLocationNew.stopUploadLocationSdk -> PlatformUploadLocationNew.stopSdk(this, params, reply)
                    else -> result.notImplemented()
                }
            }
            FlutterToNativeConfig.wxShareText -> ShareUtil.share(call, result, ShareType.TEXT, this) { notInstalled(result) }
            FlutterToNativeConfig.wxShareImage -> ShareUtil.share(call, result, ShareType.IMAGE, this) { notInstalled(result) }
            FlutterToNativeConfig.wxShareMediaMessage -> ShareUtil.share(call, result, ShareType.WEBPAGE, this) { notInstalled(result) }
            FlutterToNativeConfig.qqShareWeb -> QQShare.doShareToQQ(qqListener(result), this, call, result, QQShareType.WEBPAGE) { notInstalled(result) }
            FlutterToNativeConfig.qqShareImage -> QQShare.doShareToQQ(qqListener(result), this, call, result, QQShareType.IMAGE) { notInstalled(result) }
            FlutterToNativeConfig.showWyWareWeb, FlutterToNativeConfig.showTmsWeb -> {
                showWeb(channel, call.argument<Map<String, Any?>>("params")!!["url"] as String)
                result.success(null)
            }
            FlutterToNativeConfig.cpuIs64 -> result.success(CpuUtil.cpuIs64())
            else -> result.notImplemented()
        }
    }

    /**
     * Copies the Dart params into the extras that the opened screen reads.
     */
    private fun Intent.putParams(call: MethodCall): Intent {
        call.argument<Map<String, Any?>>("params")?.forEach { (key, value) ->
            when (value) {
                is String -> putExtra(key, value)
                is Int -> putExtra(key, value)
                is Double -> putExtra(key, value)
                is Boolean -> putExtra(key, value)
            }
        }
        return this
    }

    private fun searchReply(result: MethodChannel.Result) = object : OnSearchCallBack {
        override fun onSearched(success: Boolean, list: MutableList<ArrayMap<String, Any?>?>?) {
            if (success) result.success(list) else result.error("searchFailed", null, null)
        }
    }

    /**
     * Answers a share whose app (WeChat or QQ) is not installed.
     */
    private fun notInstalled(result: MethodChannel.Result) {
        result.error("notInstalled", null, null)
    }

    /**
     * Deletes the temporary share image once QQ has answered.
     */
    private fun qqListener(result: MethodChannel.Result) = object : IUiListener {
        override fun onComplete(response: Any?) {
            QQShare.clearImage()
            result.success(true)
        }

        override fun onError(error: UiError?) {
            QQShare.clearImage()
            result.error("qqShareError", error?.errorMessage, null)
        }

        override fun onCancel() {
            QQShare.clearImage()
            result.success(false)
        }
    }

    private fun showWeb(channel: MethodChannel, url: String) {
        webChannel = channel
        val web = tmsWeb ?: TmsWebActivity(this).also {
            tmsWeb = it
            addContentView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        web.visibility = View.VISIBLE
        web.setData(url)
    }

    /**
     * The page is reset as well, so the next one opened starts clean and gets the bridge injected.
     */
    private fun hideWeb() {
        tmsWeb?.visibility = View.GONE
        tmsWeb?.clearHistory()
    }

    @Subscribe
    fun onHide(event: HideEvent) {
        hideWeb()
    }

    @Subscribe
    fun onLogout(event: LogoutEvent) {
        hideWeb()
        webChannel?.invokeMethod(WyWebJsMessage.logout, null)
    }

    @Subscribe
    fun onGoToPage(event: GoToPageEvent) {
        hideWeb()
        webChannel?.invokeMethod(WyWebJsMessage.goToAppPage, event.data)
    }

    @Subscribe
    fun onChooseFile(event: ChooseFileEvent) {
        val intent = event.fileChooserParams?.createIntent()
        if (intent == null) {
            tmsWeb?.setImageData(null)
            return
        }
        startActivityForResult(intent, REQUEST_FILE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CAMERA -> {
                cameraResult?.success(if (resultCode == RESULT_OK) data?.getStringExtra("path") else null)
                cameraResult = null
            }
            REQUEST_FILE -> tmsWeb?.setImageData(if (resultCode == RESULT_OK) data?.data else null)
            REQUEST_BANK_CARD -> {
                // The scanner's text holds "银行卡号: <number>" before "发卡行"; with no text Dart gets no answer,
                // a text without them, or with no number between them, is a scan that failed.
                val text = data?.extras?.getString("result")
                if (!text.isNullOrEmpty()) {
                    val start = text.indexOf("银行卡号: ")
                    val end = text.indexOf("发卡行")
                    val number = if (start < 0 || end < start + 6) "" else text.substring(start + 6, end).replace("\n", "").replace(" ", "")
                    if (number.isEmpty()) {
                        bankCardResult?.success(hashMapOf("success" to "false"))
                        return
                    }
                    bankCardResult?.success(hashMapOf("bankCardNumber" to number, "success" to "true"))
                }
            }
        }
    }

    override fun onBackPressed() {
        val web = tmsWeb
        if (web != null && web.visibility == View.VISIBLE) {
            if (web.canGoBack()) web.goBack() else hideWeb()
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        BusProvider.getInstance().unregister(this)
        tmsWeb?.onDestroy()
        super.onDestroy()
    }
}
