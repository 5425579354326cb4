/*
 * Runs a bank SDK flow from an Activity. toCcb reads keys and URLs from the app's manifest
 * meta-data, configures the face extension and initializes the RALMETRA SDK, which then calls back
 * into the SDKInitListener methods implemented here. On success, onSuccess picks a token and adds
 * fields to the nested params map according to method, then opens the SDK's H5 page. When that
 * page asks for a third-party action, faceStart runs face detection and replies with a JSON
 * string. H5 results are passed on to listener. params must hold a "params" entry that is a
 * HashMap, because both onSuccess and faceStart cast it.
 */
package com.example.flutter_sjbdriver.util

import android.app.Activity
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.util.Log
import com.ccb.facelib.bean.ParamsBean
import com.ccb.facelib.impl.FaceInstance
import com.ccb.facelib.impl.FaceInterface
import com.ccb.framework.config.CcbAddress
import com.ralmetra.api.RALMETRA
import com.ralmetra.api.ResponseThirdSDKListener
import com.ralmetra.api.SDKInitListener
import com.ralmetra.entity.ExtensionConfig
import com.example.flutter_sjbdriver.MainActivity
import com.example.flutter_sjbdriver.MyApp
import com.example.flutter_sjbdriver.constant.FlutterToNativeConfig
import com.example.flutter_sjbdriver.hook.JHFaceConstant
import com.hjq.toast.ToastUtils
import org.json.JSONObject

/**
 * method selects the branch in onSuccess; params and method are fixed for the life of the instance
 * unless reassigned.
 */
class CcbUtil(context: Activity, var params: Map<*, *>?=null, var method: String?=null,
              var listener: SDKEventListener?=null) : SDKInitListener {
    var context: Activity? = context
    /**
     * Counts consecutive init failures; onSuccess resets it to zero.
     */
    private var ccbTryCount = 0
    /**
     * Passed to intoH5Activity as the close button colour.
     */
    private val closeBtnColor = "#01D28E"

    interface SDKEventListener {
        fun sdkEvent(result: String?)
    }

    fun toCcb(){
        val ai: ApplicationInfo? = context?.packageName?.let {
            context?.packageManager?.getApplicationInfo(it, PackageManager.GET_META_DATA)
        }
        val appKey = ai?.metaData?.getString("appKey")
        val bPublicUrl = ai?.metaData?.getString("bPublicUrl")
        val bPublicKey = ai?.metaData?.getString("bPublicKey")
        val sPublicUrl = ai?.metaData?.getString("sPublicUrl")
        val sPublicKey = ai?.metaData?.getString("sPublicKey")

        // Sets the extension config before every initSDK call, including the retries made from
        // onFailed.
        initFace()
        // The !! throws if params was never supplied; custToken stays null when the nested map or
        // key is absent.
        val custToken = (params!!["params"] as Map<*, *>?)?.get("custToken") as String?
        Log.e("ccbToken", if (custToken.isNullOrEmpty()) "" else "***")
        // A non-empty token selects the initSDK overload that takes custToken; a null or empty
        // token uses the overload without it.
        if (custToken!=null && custToken.isNotEmpty()){
            RALMETRA.instance().initSDK(context,
                appKey,
                bPublicUrl,
                bPublicKey,
                sPublicUrl,
                sPublicKey, custToken, this)
        }else{
            RALMETRA.instance().initSDK(context,appKey,bPublicUrl,bPublicKey,sPublicUrl,sPublicKey,this)
        }
    }

    private fun initFace() {
        val ai: ApplicationInfo? = context?.packageName?.let {
            context?.packageManager?.getApplicationInfo(it, PackageManager.GET_META_DATA)
        }
        val secretKey: String? = ai?.metaData?.getString("secretKey")
        val extConfig = ExtensionConfig()
        extConfig.application = context?.application
        extConfig.faceSDK_appSecretS = secretKey
        // In beta builds only, a service address is also set on the face extension.
        if (MyApp.isBeta()) {
            extConfig.faceSDK_safeConsoleAddr = "http://www.flamefin.com" // 配置服务地址
        }
        RALMETRA.configureExtendFuncParam(extConfig)
    }

    override fun onSuccess(p0: String?) {
        ccbTryCount = 0
        val ai: ApplicationInfo? = context?.packageName?.let {
            context?.packageManager?.getApplicationInfo(it, PackageManager.GET_META_DATA)
        }
        val productId = ai?.metaData?.getString("productId")
        //设置密码，修改密码
        val params = (params!!["params"] as HashMap<String, Any?>)
        // ccbSetPwd and ccbForgetPwd share MainActivity.face and differ only in the codes written:
        // set writes "01" and forget writes "02" to both MgTp_Ctlg_ECD and passwordType. Any other
        // method gives an empty token and leaves params unchanged.
        val token = when (method) {
            FlutterToNativeConfig.ccbSetPwd,FlutterToNativeConfig.ccbForgetPwd -> {
                val token = MainActivity.face
                if (method == FlutterToNativeConfig.ccbSetPwd) {
                    params["MgTp_Ctlg_ECD"] = "01"
                    params["passwordType"] = "01"
                } else {
                    params["MgTp_Ctlg_ECD"] = "02"
                    params["passwordType"] = "02"
                }
                token
            }

            FlutterToNativeConfig.ccbModifyPwd -> {
                MainActivity.updatepassword
            }

            FlutterToNativeConfig.ccbTransfer -> {
                MainActivity.withdraw
            }

            FlutterToNativeConfig.ccbLimit -> {
                val token = MainActivity.agreement
                params["operateType"] = "1"
                token
            }

            else -> ""
        }
        RALMETRA.instance().intoH5Activity(context, productId, token,
            params as Map<*, *>?, closeBtnColor)
    }

    override fun onFailed(msg: String?) {
        LogUtil.e("建行SDK onFailed", msg ?: "初始化失败")
        ToastUtils.show(msg ?: "建行SDK初始化失败")
        // Failures with the count at 0, 1 and 2 trigger a retry, and a failure at 3 stops, so
        // there are at most four init attempts before a success resets the count.
        if (ccbTryCount < 3) {
            ccbTryCount++
            toCcb()
        }
    }

    /**
     * Starts face detection for any eventId; p0 is only logged and p1 is ignored.
     */
    override fun invokeOtherSDKWithHandle(p0: String?, p1: String?,
                                          p2: ResponseThirdSDKListener?) {
        LogUtil.e("建行SDK","invokeOtherSDKWithHandle : eventId = $p0")
        faceStart(p2)
    }

    /**
     * This overload only logs and does not reply.
     */
    override fun invokeOtherSDKWithHandle(p0: String?, p1: String?, p2: String?,
                                          p3: MutableMap<Any?, Any?>?) {
        LogUtil.e("invokeOtherSDKWithHandle", "$p0------$p1------$p2")
    }

    /**
     * The raw H5 result string is forwarded unchanged; nothing is sent when listener is null.
     */
    override fun onReceiveH5Result(p0: String?) {
        LogUtil.e("onReceiveH5Result", p0 ?: "")
        listener?.sdkEvent(p0)
    }

    private fun faceStart(responseListener: ResponseThirdSDKListener?) {
        if (MyApp.isBeta()){
            //请求地址设置，如果是需要使用beta服务器，则进行下面的操作
            CcbAddress.setHostSecurity("http://203.0.113.10")
            CcbAddress.setHostSecurityType("/NCCBPL4/CCBCommonTXRoute")
        }
        val ai: ApplicationInfo? = context?.packageName?.let {
            context?.packageManager?.getApplicationInfo(it, PackageManager.GET_META_DATA)
        }
        val secretKey: String? = ai?.metaData?.getString("secretKey")
        // Cst_ID, Cst_Nm and Crdt_No must be present as Strings, or the casts below throw before
        // detection starts.
        val params = (params!!["params"] as HashMap<String, Any?>)
        val paramsBean = ParamsBean()
        /**
         * 内容为当前时间
         */
        paramsBean.Comm_Auth_Fields = System.currentTimeMillis().toString()
        /**
         * 渠道编码
         */
        paramsBean.Stm_Chnl_ID = "1391"
        /**
         * 交易代码
         */
        paramsBean.Stm_Chnl_Txn_CD = "FACE-SJB"
        paramsBean.Rmrk_1_Rcrd_Cntnt = "123456"
        /**
         * 功能标识
         */
        paramsBean.txCode = "ENExt1To1FaceModelCreate"
        paramsBean.Cst_ID = params["Cst_ID"] as String
        paramsBean.Cst_Nm = params["Cst_Nm"] as String
        paramsBean.Crdt_No = params["Crdt_No"] as String
        val faceInterface: FaceInterface = FaceInstance.getInstance()

        /**
         * 设置实名服务日志密钥，防止通信过程中数据被篡改
         */
        faceInterface.setEsafeKey(secretKey)
        //测试环境
        if (MyApp.isBeta()) {
            faceInterface.setmURL("http://203.0.113.10/NCCBPL4/CCBCommonTXRoute")
        }
        /**
         * 设置请求参数
         */
        faceInterface.setParams(paramsBean)
        /**
         * 调用startDetect方法，启动摄像头流程。
         * 参数：
         * act  接收结果用的Activity实例
         * fid  交互模式
         * istorage 是否将证件数据存储到建行后台
         * sequences 防护参数，证明调用的合法性
         * code 业务编号
         * 回调函数
         * code 返回代码，“000000”代表成功
         * content JSON格式的内容体
         */
        JHFaceConstant.isFaceAuthing = true // 开始人脸验证流程
        // The same value 3 is passed as the interaction mode and to getSequences, so the guard
        // sequences match the mode used.
        faceInterface.startDetect(
            context,
            3,
            true,
            faceInterface.getSequences(3),
            1
        ) { code, content ->
            JHFaceConstant.isFaceAuthing = false // 结束人脸验证流程
            // Used only by the failure reply, as its Comm_Auth_Fields.
            val ts = System.currentTimeMillis().toString()
            // On success, both fields read from content must be Strings. SYS_EVT_TRACE_ID fills
            // both msg and Txn_Jrnl, and code is "00".
            if ("000000" == code) { // 识别成功，组装返回数据
                val jsonObject = JSONObject(content)
                val Comm_Auth_Fields = jsonObject["Comm_Auth_Fields"] as String
                val SYS_EVT_TRACE_ID = jsonObject["SYS_EVT_TRACE_ID"] as String
                val respContent =
                    "{\"Comm_Auth_Fields\":\"" + Comm_Auth_Fields + "\",\"msg\":\"" +
                            SYS_EVT_TRACE_ID + "\"" +
                            ",\"code\":\"00\",\"Txn_Jrnl\":\"" + SYS_EVT_TRACE_ID + "\",\"version\":\"2.0\"" +
                            ",\"Txn_Rsp_Inf\":\"人脸识别成功\"}"
                // The reply to the SDK is posted on the UI thread. If context is null, no reply is
                // sent.
                context?.runOnUiThread { responseListener?.onRespSDKWithHandle(respContent) }
            } else {
                context?.runOnUiThread {
                    // On failure, the SDK's content is quoted with JSONObject.quote so it forms a
                    // valid JSON string for both msg and Txn_Rsp_Inf. code is "01" and Txn_Jrnl is
                    // empty.
                    val respContent =
                        "{\"Comm_Auth_Fields\":\"" + ts + "\",\"msg\":" +
                                JSONObject.quote(content) +
                                ",\"code\":\"01\",\"Txn_Jrnl\":\"\",\"version\":\"2.0\"" +
                                ",\"Txn_Rsp_Inf\":" + JSONObject.quote(content) + "}"
                    responseListener?.onRespSDKWithHandle(respContent)
                }
            }
        }
        Log.e("haha", "************after startDetect")
    }
}
