package com.telrazo.ixlebex.me.activity

import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import com.ccb.facelib.bean.ParamsBean
import com.ccb.facelib.impl.FaceInstance
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralmetra.api.RALMETRA
import com.ralmetra.api.ResponseThirdSDKListener
import com.ralmetra.api.SDKInitListener
import com.ralmetra.entity.ExtensionConfig
import com.telrazo.ixlebex.base.BaseActivity
import org.json.JSONObject

/**
 * Opens the CCB bank's H5 page for one scene (set/reset/modify the password, withdraw, transfer,
 * password-free agreement). Extras: "title", "sceneId" (one of the scene ids below), "pwdType"
 * (setPwd or initPwd, with the face scene) and "params" (JSON of the scene's fields). The SDK is
 * set up from the manifest meta-data as in the Flutter app's CcbUtil; the screen closes when the
 * SDK gives up or the page reports its result.
 */
class SjbToCcbAct2 : BaseActivity(), SDKInitListener {

    companion object {
        var face = "face"
        var updatepassword = "updatepassword"
        var withdraw = "withdraw"
        var transfer = "transfer"
        var agreement = "agreement"

        /**
         * Password kinds of the face scene: "01" sets a new password, "02" resets a forgotten one.
         */
        var setPwd = "01"
        var initPwd = "02"
    }

    private var sceneId: String? = null
    private var params = HashMap<String, Any?>()
    private var ccbTryCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sceneId = intent.getStringExtra("sceneId")
        val json = intent.getStringExtra("params")
        if (!json.isNullOrEmpty()) {
            params = Gson().fromJson(json, object : TypeToken<HashMap<String, Any?>>() {}.type)
        }
        val pwdType = intent.getStringExtra("pwdType")
        if (!pwdType.isNullOrEmpty()) {
            params["MgTp_Ctlg_ECD"] = pwdType
            params["passwordType"] = pwdType
        }
        if (sceneId == agreement) {
            params["operateType"] = "1"
        }
        toCcb()
    }

    private fun metaData(key: String): String? {
        return packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData?.getString(key)
    }

    private fun toCcb() {
        val extConfig = ExtensionConfig()
        extConfig.application = application
        extConfig.faceSDK_appSecretS = metaData("secretKey")
        RALMETRA.configureExtendFuncParam(extConfig)
        val custToken = params["custToken"] as String?
        if (!custToken.isNullOrEmpty()) {
            RALMETRA.instance().initSDK(this, metaData("appKey"), metaData("bPublicUrl"), metaData("bPublicKey"),
                    metaData("sPublicUrl"), metaData("sPublicKey"), custToken, this)
        } else {
            RALMETRA.instance().initSDK(this, metaData("appKey"), metaData("bPublicUrl"), metaData("bPublicKey"),
                    metaData("sPublicUrl"), metaData("sPublicKey"), this)
        }
    }

    override fun onSuccess(thirdPartyPayWay: String?) {
        ccbTryCount = 0
        RALMETRA.instance().intoH5Activity(this, metaData("productId"), sceneId, params, "#01D28E")
    }

    override fun onFailed(msg: String?) {
        toastInfo(msg ?: "建行SDK初始化失败")
        // Three retries after the first failure, then the screen gives up.
        if (ccbTryCount < 3) {
            ccbTryCount++
            toCcb()
        } else {
            finish()
        }
    }

    override fun onReceiveH5Result(msg: String?) {
        Log.e("onReceiveH5Result", msg ?: "")
        finish()
    }

    /**
     * The page asks for face verification of the customer named in params.
     */
    override fun invokeOtherSDKWithHandle(className: String?, classFu: String?, response: ResponseThirdSDKListener?) {
        val paramsBean = ParamsBean()
        paramsBean.Comm_Auth_Fields = System.currentTimeMillis().toString()
        paramsBean.Stm_Chnl_ID = "1391"
        paramsBean.Stm_Chnl_Txn_CD = "FACE-SJB"
        paramsBean.Rmrk_1_Rcrd_Cntnt = "123456"
        paramsBean.txCode = "ENExt1To1FaceModelCreate"
        paramsBean.Cst_ID = params["Cst_ID"] as String?
        paramsBean.Cst_Nm = params["Cst_Nm"] as String?
        paramsBean.Crdt_No = params["Crdt_No"] as String?
        val faceInterface = FaceInstance.getInstance()
        faceInterface.setEsafeKey(metaData("secretKey"))
        faceInterface.setParams(paramsBean)
        faceInterface.startDetect(this, 3, true, faceInterface.getSequences(3), 1) { code, content ->
            val respContent = if ("000000" == code) {
                val jsonObject = JSONObject(content)
                val traceId = jsonObject["SYS_EVT_TRACE_ID"] as String
                "{\"Comm_Auth_Fields\":\"" + jsonObject["Comm_Auth_Fields"] + "\",\"msg\":\"" + traceId + "\"" +
                        ",\"code\":\"00\",\"Txn_Jrnl\":\"" + traceId + "\",\"version\":\"2.0\"" +
                        ",\"Txn_Rsp_Inf\":\"人脸识别成功\"}"
            } else {
                "{\"Comm_Auth_Fields\":\"" + System.currentTimeMillis() + "\",\"msg\":" + JSONObject.quote(content) +
                        ",\"code\":\"01\",\"Txn_Jrnl\":\"\",\"version\":\"2.0\"" +
                        ",\"Txn_Rsp_Inf\":" + JSONObject.quote(content) + "}"
            }
            runOnUiThread { response?.onRespSDKWithHandle(respContent) }
        }
    }

    override fun invokeOtherSDKWithHandle(className: String?, classFu: String?, jsParam: String?, map: MutableMap<Any?, Any?>?) {
        Log.e("invokeOtherSDKWithHandle", "$className------$classFu------$jsParam")
    }
}
