/*
 * Sets up the app process at startup and provides app-wide dialog, analytics and certification
 * helpers. onCreate runs in a fixed order: suppress the hidden-API warning, start the toast and
 * image libraries, load server URLs and keys from manifest meta-data into HttpTool, publish the
 * instance in mInstance, then work out the device code and MAC address and start the risk SDK on a
 * background thread. Later, callers use showSafeUpdateDialog with the user's certification flags.
 * That path can lead to getCertifyInfo, a signed POST whose reply opens the driver or
 * vehicle-owner OCR screen. The dialog helpers share the dialogIsShow flag and the loadingDialog
 * reference.
 */
package com.telrazo.ixlebex.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.multidex.MultiDex
import cc.zuv.android.manager.DevMan
import cc.zuv.android.manager.WifiMan
import cc.zuv.android.pusher.IPusher
import com.alibaba.security.realidentity.RPVerify
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.error.VolleyError
import com.android.volley.toolbox.StringRequest
import com.bangcle.everisk.core.RiskStubAPI
import com.ccb.facelib.util.ThreadUtil
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.hjq.toast.ToastUtils
import com.tendyron.liveness.motion.util.LogUtil
import com.telrazo.net.Rop
import com.telrazo.ixlebex.bean.UserInfo
import com.telrazo.ixlebex.bean.UserResult
import com.telrazo.ixlebex.db.UserInfoDB
import com.telrazo.ixlebex.db.UserInfoDao
import com.telrazo.ixlebex.dialog.LoadingDialog
import com.telrazo.ixlebex.dialog.OneBtnDialog
import com.telrazo.ixlebex.dialog.TwoBtnDialog
import com.telrazo.ixlebex.me.activity.CarLeaderOcrCertifyAct
import com.telrazo.ixlebex.me.activity.DriverOcrCertifyAct
import com.telrazo.ixlebex.me.activity.SjbToCcbAct2
import com.telrazo.ixlebex.net.HttpTool
import com.telrazo.ixlebex.util.MyToastStyle
import com.telrazo.ixlebex.util.StaticRequestNew
import com.telrazo.ixlebex.util.WeixinPay
import com.telrazo.ixlebex.utl.ClientInfo
import com.telrazo.volley.BaseVolley
import com.telrazo.volley.RopStringRequest
import java.net.NetworkInterface
import java.util.Collections
import java.util.LinkedList

/**
 * Application subclass that also implements IPusher; it sits on top of the top activity that
 * BaseActivity.getTopActivity() reports when showing any dialog.
 */
class MyAppLike : Application(), IPusher {

    val TAG = "application"

    /**
     * Holds only the most recently created loading dialog, so dismissLoadingDialog can close only
     * that one.
     */
    var loadingDialog: LoadingDialog? = null

    /**
     * Starts as "" so parser_device treats it as unset and fills it from the Android ID or,
     * failing that, the MAC address.
     */
    private var m_devicecode: String? = ""

    //用于全局Activity的一些管理
    private val activityList = LinkedList<Activity>()

    override fun onCreate() {
        super.onCreate()

        //高版本取消灰度api
        closeDetectedProblemApiDialog()

        // The toast style must be set after ToastUtils.init, because initStyle runs against the
        // initialised toast setup.
        ToastUtils.init(this)
        ToastUtils.initStyle(MyToastStyle())
        Fresco.initialize(this)

        Rop.context = baseContext

        // 尽可能早的初始化配置
        initApplicationConfig()

        // Set here, before RPVerify.init and getMacAddress, because both reach the application
        // context through mInstance.
        if (mInstance == null) {
            mInstance = this
        }

        initial()

        // 初始化 RPVerify SDK
        mInstance?.applicationContext?.let { RPVerify.init(it) }

        getMacAddress()

        //bangcle初始化调用
        initRiskStub(this)
    }

    /**
     * Result goes to both macAddress and ClientInfo.mac; on any exception the value stays "".
     * Below API 23 it reads the Wi-Fi connection info. From API 23 on it scans network interfaces
     * for one named wlan0 (case-insensitive) and formats its hardware bytes.
     */
    private fun getMacAddress() {
        val sdkVer = Build.VERSION.SDK_INT
        var address = ""
        if (sdkVer < Build.VERSION_CODES.M) {
            try {
                // If the service lookup yields null, the cast throws and the catch below leaves
                // address as "".
                val wifiManager = mInstance?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val wi = wifiManager.getConnectionInfo()
                val mac = wi?.macAddress ?: ""
                if (!TextUtils.isEmpty(mac)) {
                    address = mac
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            macAddress = address
            ClientInfo.mac = address
        } else {
            try {
                val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
                var res = ""
                for (intf in interfaces) {
                    if (!intf.name.equals("wlan0", ignoreCase = true)) continue
                    // Interfaces without a hardware address are skipped; if several match wlan0,
                    // the last one wins.
                    val byte = intf.hardwareAddress ?: continue
                    val buf = StringBuilder()
                    for (b in byte) {
                        // Each byte becomes two uppercase hex digits plus a colon, e.g. bytes
                        // 0x02, 0xAB give "02:AB:" before the trailing colon is removed.
                        buf.append(String.format("%02X:", b))
                    }
                    if (buf.length > 0) {
                        buf.deleteCharAt(buf.length - 1)
                    }
                    res = buf.toString()
                }
                address = res
            } catch (e: Exception) {
                e.printStackTrace()
            }
            macAddress = address
            ClientInfo.mac = address
        }
    }

    private fun initial() {
        parser_device()
    }

    private var m_preference: SharedPreferences? = null
    /**
     * The Android ID wins over the MAC because the second check runs only while the code is still
     * blank. A non-blank result is saved under key "d" in the private "pusher" preferences; a
     * blank result writes nothing.
     */
    private fun parser_device() {
        val manager_dev = DevMan(this)
        val manager_wifi = WifiMan(this)
        val code_dev = manager_dev.getAndroidID() ?: ""
        val code_mac = manager_wifi.getMacAddress() ?: ""

        if (IsEmpty(m_devicecode) && NotEmpty(code_dev)) m_devicecode = "" + code_dev
        if (IsEmpty(m_devicecode) && NotEmpty(code_mac)) m_devicecode = "" + code_mac

        m_preference = getSharedPreferences(SHARED_PREFERENCE_NAME, MODE_PRIVATE)
        if (m_preference != null && NotEmpty(m_devicecode)) {
            val editor = m_preference!!.edit()
            editor.putString(SHARED_PREFERENCE_TAG_DEVICECODE, m_devicecode)
            editor.apply()
        }
    }

    /**
     * Trims characters up to and including ' ' from both ends, like String.trim, and reports
     * whether anything remains. Example: "  ab " moves first to 2 and trimAll to 3, leaving "ab",
     * so it returns true. For "" the loop never runs and subSequence(0, 0) is empty, so it returns
     * false.
     */
    fun NotEmpty(`val`: String?): Boolean {
        return if (`val` == null) false else {
            var trimAll = `val`.length - 1
            var first = 0
            var set = false
            while (first <= trimAll) {
                val value = if (set) `val`[trimAll] else `val`[first]
                if (!set) if (value <= ' ') ++first else set = true
                else if (value <= ' ') --trimAll else break
            }
            val rets = `val`.subSequence(first, trimAll + 1).toString()
            rets.length > 0
        }
    }

    /**
     * Exact inverse of NotEmpty: null or all characters up to ' ' (e.g. " \t") return true.
     */
    fun IsEmpty(`val`: String?): Boolean {
        return if (`val` == null) true else {
            var trimAll = `val`.length - 1
            var first = 0
            var set = false
            while (first <= trimAll) {
                val value = if (set) `val`[trimAll] else `val`[first]
                if (!set) if (value <= ' ') ++first else set = true
                else if (value <= ' ') --trimAll else break
            }
            val rets = `val`.subSequence(first, trimAll + 1).toString()
            rets.length == 0
        }
    }

    fun getDeviceCode(): String {
        return m_devicecode ?: ""
    }

    /**
     * Fills the static endpoints and keys of HttpTool and WeixinPay from <meta-data> in the
     * manifest. Only NameNotFoundException is caught; any other exception propagates out of
     * onCreate.
     */
    private fun initApplicationConfig() {
        try {
            val appInfo = this.packageManager
                    ?.getApplicationInfo(this.packageName, PackageManager.GET_META_DATA)
            // A missing key or missing metaData bundle falls back to 3, which takes the else
            // branch below.
            networkEnvironment = appInfo?.metaData?.getInt("network_environment", 3) ?: 3

            // Environment 2 selects one WeixinPay app id; every other value, including the default
            // 3, selects the other.
            if(networkEnvironment == 2) {
                WeixinPay.APP_ID = "YOUR_WECHAT_APP_ID_B"
            } else {
                WeixinPay.APP_ID = "YOUR_WECHAT_APP_ID_A"
            }
            // getString returns null for an absent key, so each HttpTool field can end up null.
            HttpTool.APP_SECRET = appInfo?.metaData?.getString("app_secret")
            HttpTool.APP_CODE = "100002"
            HttpTool.URL = appInfo?.metaData?.getString("server2_url")
            HttpTool.PLATFROM_URL = appInfo?.metaData?.getString("rop_url")
            HttpTool.FINANCE_URL = appInfo?.metaData?.getString("finance_url")
            HttpTool.URLS3 = appInfo?.metaData?.getString("account_url")
            HttpTool.STOCK_URL = appInfo?.metaData?.getString("stock_order_url")
            HttpTool.OTHER_URL = appInfo?.metaData?.getString("sjb_all_url")
            HttpTool.WE_CHAT_URL = appInfo?.metaData?.getString("wechat_url")
            HttpTool.TOOL_URL = appInfo?.metaData?.getString("tool_url")
            HttpTool.File_UP_NEW_URL = appInfo?.metaData?.getString("file_upload_url")
            HttpTool.MESSAGE_URL = appInfo?.metaData?.getString("message_url")
            HttpTool.MESSAGE_KEY = appInfo?.metaData?.getString("message_key")

            Log.e("url",HttpTool.URL);
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            Log.e(this.javaClass.name, "could not found meta-data network_environment")
        }

    }

    /**
     * MultiDex.install must run here, before onCreate, so classes in secondary dex files can load
     * on pre-Lollipop devices.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this);
    }

    fun registerActivityLifecycleCallback(callbacks: Application.ActivityLifecycleCallbacks) {
        registerActivityLifecycleCallbacks(callbacks)
    }

    /**
     * Ignores an activity that is already in the list, so each one appears at most once.
     */
    fun addActivity(activity: Activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity)
        }
    }


    companion object {

        const val SHARED_PREFERENCE_NAME = "pusher"
        const val SHARED_PREFERENCE_TAG_DEVICECODE = "d"

        /**
         * Both constants hold 0x137.
         */
        val Session_service = 0x137
        val StoreLocation_service = 0x137

        var mInstance: MyAppLike? = null


        /**
         * Stays 0 until initApplicationConfig overwrites it with the meta-data value or 3.
         */
        var networkEnvironment: Int = 0

        var className: String? = null

        var pwdCallbackClassName: String? = null

        var macAddress: String? = null

    }

    /**
     * Does nothing below API 28. Otherwise it uses reflection to set
     * ActivityThread.mHiddenApiWarningShown to true on the current thread object, so the platform
     * treats its hidden-API warning dialog as already shown. Any reflection failure is printed and
     * ignored.
     */
    private fun closeDetectedProblemApiDialog() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return
        }
        try {
            val aClass = Class.forName("android.content.pm.PackageParser\$Package")
            val declaredConstructor = aClass.getDeclaredConstructor(String::class.java)
            declaredConstructor.isAccessible = true
            val aClass2 = Class.forName("android.app.ActivityThread")
            val declaredMethod = aClass2.getDeclaredMethod("currentActivityThread")
            declaredMethod.isAccessible = true
            val activityThread = declaredMethod.invoke(null)
            val mHiddenApiWarningShown = aClass2.getDeclaredField("mHiddenApiWarningShown")
            mHiddenApiWarningShown.isAccessible = true
            mHiddenApiWarningShown.setBoolean(activityThread, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Runs RiskStubAPI initialisation off the main thread. It logs only a true result or an
     * exception; a false result is silent.
     */
    private fun initRiskStub(context: Context) {
        ThreadUtil.runInThread {
            try {
                val initBangcle = RiskStubAPI.initBangcleEverisk(context, "");
                if (initBangcle) {
                    LogUtil.e(TAG, "initRiskStub:  everisk " + initBangcle)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtil.e(TAG, "initRiskStub:  everisk " + e.message)
            }
        }
    }

    /**
     * Shared guard for showSafeUpdateDialog and showToCertifyDialog, so at most one of them is
     * open at a time. It is cleared only by the dialog's dismiss listener.
     */
    var dialogIsShow = false

    /**
     * Acts only when the top activity is a BaseActivity or BaseFlutterActivity that is neither
     * destroyed nor stopped. With accountUpdateFlag true nothing happens. Otherwise
     * certifyPassFlag=true opens the face-verification prompt and false opens the re-certify
     * prompt.
     */
    fun showSafeUpdateDialog(certifyPassFlag: Boolean, accountUpdateFlag: Boolean) {
        val topActivity = BaseActivity.getTopActivity()
        if (topActivity is BaseActivity) {
            if (!topActivity.isDestroyed && !topActivity.isStop) {
                if (!accountUpdateFlag) { //不是账户升级情况
                    if (certifyPassFlag) {  //认证通过且非账户升级情况
                        showSafeUpdateDialog(topActivity)
                    } else {  //认证不通过且非账户升级情况
                        showToCertifyDialog()
                    }
                }
            }
        } else if (topActivity is BaseFlutterActivity) {
            if (!topActivity.isDestroyed && !topActivity.isStop) {
                if (!accountUpdateFlag) { //不是账户升级情况
                    if (certifyPassFlag) {  //认证通过且非账户升级情况
                        showSafeUpdateDialog(topActivity)
                    } else {  //认证不通过且非账户升级情况
                        showToCertifyDialog()
                    }
                }
            }
        }

    }
    /**
     * The dialog attaches to the current top activity, but the positive button starts SjbToCcbAct2
     * from the passed-in activity. It then logs event 100400000.1.
     */
    fun showSafeUpdateDialog(activity: Activity) {
        if (dialogIsShow) {
            return
        }
        val dialog = TwoBtnDialog(BaseActivity.getTopActivity())
        dialog.setMessage("您已通过实名认证审核，请继续完成人脸识别验证提升账户安全等级。")
        dialog.setPositiveBtn("确定", object : TwoBtnDialog.OnBtnClickLisenner {
            override fun OnBtnClick(di: DialogInterface) {
                val intent = Intent(activity, SjbToCcbAct2::class.java)
                intent.putExtra("title", "设置密码")
                intent.putExtra("sceneId", SjbToCcbAct2.face)
                intent.putExtra("pwdType", SjbToCcbAct2.setPwd)
                activity.startActivity(intent)
                staticsEvent("首页认证通过确定按钮", null, "100400000.1", "cl", "plt_user_behavior");
            }
        })
        dialog.setNegativeBtn("取消", object : TwoBtnDialog.OnBtnClickLisenner {
            override fun OnBtnClick(di: DialogInterface) {
            }
        })
        dialog.setOnDismissListener { dialogIsShow = false }
        // Set before show() so a second call during display returns early.
        dialogIsShow = true
        dialog.show()
    }

    /**
     * The positive button logs event 100400000.2 and then calls getCertifyInfo, which shows a
     * loading dialog and queries the certification record.
     */
    fun showToCertifyDialog() {
        if (dialogIsShow) {
            return
        }
        val dialog = OneBtnDialog(BaseActivity.getTopActivity())
        dialog.setMessage("您未通过实名认证审核，请重新提交认证资料。")
        dialog.setPositiveBtn("确定", object : OneBtnDialog.OnOneBtnClickLisenner {
            override fun OnBtnClick(di: DialogInterface) {
                staticsEvent("首页认证不通过确定按钮", null, "100400000.2", "cl", "plt_user_behavior");
                //去升级认证页面
                getCertifyInfo()
            }
        })
        dialog.setOnDismissListener { dialogIsShow = false }
        dialogIsShow = true
        dialog.show()
    }

    /**
     * Prefers the in-memory UserInfoDao.userInfo. Otherwise it loads from the database on every
     * call without caching the result.
     */
    fun getUserInfo(): UserInfo? {
        var userInfo: UserInfo;
        if (UserInfoDao.userInfo == null) {
            val daoSession = UserInfoDB.getDaoSession(this);
            val userInfoDao = daoSession.userInfoDao;
            userInfo = userInfoDao.getUserInfo()
            return userInfo
        } else {
            return UserInfoDao.userInfo
        }
    }

    /**
     * eventName and eventId are force-unwrapped, so null for either throws NullPointerException. A
     * null paramsMap sends "" as log data, and no user gives an empty appId. This class's name is
     * reported as the event source.
     */
    fun staticsEvent(eventName: String?, paramsMap: Map<String, String>?, eventId: String?, logType: String?, logTopic: String?) {
        var logData: String = ""
        var appId: String = if (getUserInfo() == null) "" else getUserInfo()!!.userCode
        val srn = StaticRequestNew(this)
        if (paramsMap != null) {
            logData = Gson().toJson(paramsMap)
        }
        srn.setParm(eventName!!, logData, appId, this.javaClass.name, eventId!!, logType, logTopic)
        srn.fetchDataByNetwork()
    }

    /**
     * Only runs if a live top activity exists. It shows the loading dialog, which both listeners
     * dismiss, and queues a POST to HttpTool.OTHER_URL tagged with this Application.
     */
    fun getCertifyInfo() {
        val topActivity = BaseActivity.getTopActivity()
        if (topActivity != null && !topActivity.isDestroyed) {
            showLoadingDialog()
            val m_mQueue = BaseVolley.getRequestQueue(topActivity)
            m_mQueue.add(object : RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, getUserInfoRequestOkListener(),
                    getUserInfoRequestErrorListener(), ClientInfo.build(topActivity!!)) {
                protected override fun getParams(): Map<String, String>? {
                    // sign() runs after the session is added, so the signature covers every
                    // parameter. Adding parameters after it would leave them unsigned.
                    var param = getSysParams("driver.query.certify.vehiclelist", "3.0", HttpTool.APP_CODE)
                    val userInfo = getUserInfo()
                    var sessionId = userInfo?.sessionID
                    // With no logged-in user the session parameter is sent as an empty string
                    // rather than left out.
                    sessionId = sessionId ?: ""
                    param.put("session", sessionId)
                    sign(param, HttpTool.APP_SECRET)
                    return param
                }
            }.setRetryPolicy(DefaultRetryPolicy(
                    20000,
                    0,
                    1.0f
            ))
                    .setTag(this))
        }
    }


    private fun getUserInfoRequestErrorListener(): Response.ErrorListener {
        return object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError) {
                dismissLoadingDialog()
                ToastUtils.show("查询用户认证信息网络异常")
            }
        }
    }

    private fun getUserInfoRequestOkListener(): StringRequest.MyListener<String> {
        return object : StringRequest.MyListener<String>() {
            /**
             * The loading dialog is closed first so it closes on every outcome. A success with a
             * live top activity and a certification record routes by licence: a non-empty
             * drivinglicence opens DriverOcrCertifyAct, otherwise CarLeaderOcrCertifyAct. Failures
             * toast errorMsg only when needToast() allows. Malformed JSON is printed and dropped.
             */
            override fun onResponse(response: String?, request: Request<String>) {
                dismissLoadingDialog()
                try {
                    val userResult = Gson().fromJson(response, UserResult::class.java)
                    if (userResult.isSuccess) {
                        val topActivity = BaseActivity.getTopActivity()
                        if (topActivity == null || topActivity.isDestroyed) {
                            return
                        }

                        if (userResult.driverCertiryUser == null) {
                            return
                        }
                        if (!TextUtils.isEmpty(userResult.driverCertiryUser.drivinglicence)) { //司机
                            topActivity.startActivity(Intent(topActivity, DriverOcrCertifyAct::class.java))
                        } else {//车老板
                            topActivity.startActivity(Intent(topActivity, CarLeaderOcrCertifyAct::class.java))
                        }
                    } else {
                        if (userResult.needToast()) {
                            ToastUtils.show(userResult.errorMsg)
                        }
                    }
                } catch (e: JsonSyntaxException) {
                    e.printStackTrace()
                }

            }
        }
    }

    @JvmOverloads fun showLoadingDialog(message: String? = "请稍后") {
        val topActivity = BaseActivity.getTopActivity()
        if (topActivity != null && !topActivity.isDestroyed) {
            loadingDialog = LoadingDialog(topActivity)
            if (!TextUtils.isEmpty(message)) {
                loadingDialog?.setMessage(message);
            } else {
                loadingDialog?.setMessage("请稍后...")
            }

            if (loadingDialog != null && !loadingDialog!!.isShowing()) {
                loadingDialog?.show()
            }
        }
    }


    /**
     * Dismisses only the dialog in loadingDialog and only while it is showing, so repeated calls
     * are harmless.
     */
    fun dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog!!.isShowing()) {
            loadingDialog?.dismiss()
        }
    }

}
