package com.telrazo.ixlebex.request

import android.content.Context
import android.text.TextUtils
import com.telrazo.ixlebex.base.BaseActivity
import com.telrazo.ixlebex.base.BaseFlutterActivity
import com.telrazo.ixlebex.base.MyAppLike
import com.telrazo.ixlebex.bean.DriverCertifyUser
import com.telrazo.ixlebex.db.UserInfoDB
import com.telrazo.ixlebex.db.UserInfoDao
import com.telrazo.ixlebex.me.bean.IdCardOcrResult
import com.telrazo.ixlebex.me.bean.IsHoldingLicenseResult
import com.telrazo.ixlebex.me.bean.OcrCertifySaveInfo
import com.telrazo.ixlebex.me.bean.XszOcrResult
import com.telrazo.ixlebex.me.frg.MeV4Frg
import com.telrazo.ixlebex.net.HttpTool
import com.telrazo.ixlebex.request.model.Router
import com.telrazo.net.Rop
import com.telrazo.net.RopResult
import com.telrazo.net.RopStatusResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.HttpUrl

/**
 * 网络请求
 * request: Rop form POST to a router (default sjbAll/router); request2: JSON POST to a REST path
 * (driver-service/...); request3: form POST for callers without a screen. Callbacks run on the
 * main thread. commonParams adds the Rop system parameters and the sign.
 */
class RequestUtil {

    var retrofitClient: RetrofitClient? = null

    companion object {
        var requestUtilMap: HashMap<String, RequestUtil>? = null

        /** The instance for the services' host. */
        val instance: RequestUtil
            get() = getInstance()

        /**
         * One RequestUtil per base URL. The default is the host of HttpTool.OTHER_URL (meta-data
         * sjb_all_url); routers and REST paths are resolved against the base URL.
         */
        @Synchronized
        fun getInstance(requestUrl: String = defaultUrl()): RequestUtil {
            if (requestUtilMap == null) {
                requestUtilMap = HashMap()
            }
            return requestUtilMap?.get(requestUrl) ?: RequestUtil().also {
                it.retrofitClient = RetrofitClient.getInstance(requestUrl)
                requestUtilMap?.put(requestUrl, it)
            }
        }

        private fun defaultUrl(): String {
            val url = HttpTool.OTHER_URL?.let { HttpUrl.parse(it) }?.resolve("/")
            return url?.toString() ?: "https://api-service.example/"
        }
    }

    /**
     * Rop form POST; success gets the reply text. With isShowDialog the loading dialog shows while
     * the request runs (isCancelable false: one the user cannot cancel). Callbacks are skipped once
     * the activity is destroyed.
     */
    @JvmOverloads
    fun request(
        params: Map<String, *>, context: BaseActivity?, errorResponse: ((ResponseThrowable) -> Unit)? = null,
        success: (String) -> Unit, isShowDialog: Boolean = false, router: String? = Router.sjbAll,
        isCancelable: Boolean = true
    ): Job {
        if (isShowDialog && !isCancelable) context?.showLoadingDialog("请稍后", false)
        return GlobalScope.launch(Dispatchers.Main) {
            RequestUtilRequestBlock(this@RequestUtil, isShowDialog, context, HashMap<String, Any?>(params), router,
                { success(it ?: "") }, errorOf(errorResponse)).execute()
        }
    }

    /**
     * The same request from a Flutter host screen.
     */
    @JvmOverloads
    fun request(
        params: Map<String, *>, context: BaseFlutterActivity?, errorResponse: ((ResponseThrowable) -> Unit)? = null,
        success: (String) -> Unit, isShowDialog: Boolean = false, router: String? = Router.sjbAll,
        isCancelable: Boolean = true
    ): Job {
        if (isShowDialog && !isCancelable) context?.showLoadingDialog("请稍后", false)
        return GlobalScope.launch(Dispatchers.Main) {
            RequestDialogCoroutine(this@RequestUtil, isShowDialog, context, nonNullMap(params), router,
                { success(it ?: "") }, { errorResponse?.invoke(it) }).execute()
        }
    }

    /**
     * JSON POST of params to the path url.
     */
    fun request2(
        params: Map<String, *>? = HashMap<String, Any>(), error: ((ResponseThrowable) -> Unit)? = null,
        success: (String) -> Unit, url: String?
    ): Job {
        return GlobalScope.launch(Dispatchers.Main) {
            RequestBodyCoroutine(this@RequestUtil, nonNullMap(params ?: HashMap<String, Any>()), url,
                { success(it ?: "") }, { error?.invoke(it) }).execute()
        }
    }

    /**
     * Rop form POST for callers without a screen (services).
     */
    fun request3(
        params: Map<String, *>, errorResponse: (ResponseThrowable?) -> Unit, success: (String?) -> Unit,
        router: String?
    ): Job {
        return GlobalScope.launch(Dispatchers.Main) {
            Request3Lambda(this@RequestUtil, HashMap<String, Any?>(params), router, success, errorResponse)()
        }
    }

    /**
     * A request with only a method name.
     */
    fun commanRequest(
        method: String, context: BaseActivity?, errorResponse: ((ResponseThrowable) -> Unit)? = null,
        success: (RopStatusResult?) -> Unit, isShowDialog: Boolean = false, isCancelable: Boolean = true,
        router: String? = Router.sjbAll
    ): Job {
        val params = HashMap<String, String>()
        params["method"] = method
        return request(commonParams(params, context), context, errorResponse,
            CommanRequestResponseHandler(context, success, errorOf(errorResponse)), isShowDialog, router, isCancelable)
    }

    /** The user's information (driver.queryfordriver). */
    fun queryUserInfo(
        context: BaseActivity?, errorResponse: ((ResponseThrowable) -> Unit)? = null,
        success: (MeV4Frg.UserResult?) -> Unit, isShowDialog: Boolean = false, isCancelable: Boolean = true
    ): Job {
        val params = HashMap<String, String>()
        params["method"] = "driver.queryfordriver"
        return request(commonParams(params, context), context, errorResponse,
            QueryUserInfoResponseHandler(context, success, errorOf(errorResponse)), isShowDialog, Router.sjbAll, isCancelable)
    }

    /** The driver's certification (driver.query.certify). */
    fun queryDriverCertifyInfo(
        context: BaseActivity?, errorResponse: ((ResponseThrowable) -> Unit)? = null,
        success: (DriverCertifyUser?) -> Unit, isShowDialog: Boolean = false, isCancelable: Boolean = true
    ): Job {
        val params = HashMap<String, String>()
        params["method"] = "driver.query.certify"
        params["v"] = "3.0"
        return request(commonParams(params, context), context, errorResponse,
            QueryDriverCertifyInfoResponseHandler(context, success, errorOf(errorResponse)), isShowDialog, Router.sjbAll, isCancelable)
    }

    /** Whether the driver holds a driving licence (driver.query.signStatus.licenseTag). */
    fun queryIsHoldingLicense(
        context: BaseActivity?, errorResponse: ((ResponseThrowable) -> Unit)? = null,
        success: (IsHoldingLicenseResult?) -> Unit, isShowDialog: Boolean = false, isCancelable: Boolean = true
    ): Job {
        val params = HashMap<String, String>()
        params["method"] = "driver.query.signStatus.licenseTag"
        return request(commonParams(params, context), context, errorResponse,
            QueryIsHoldingLicenseResponseHandler(context, success, errorOf(errorResponse)), isShowDialog, Router.sjbAll, isCancelable)
    }

    /** New login password after an SMS check (account.password.reset). */
    fun forgetPwdrevisePwd(
        params: MutableMap<String, String>, context: BaseActivity?, errorResponse: ((ResponseThrowable) -> Unit)? = null,
        success: (RopStatusResult) -> Unit
    ): Job {
        params["method"] = "account.password.reset"
        params["v"] = "2.4"
        return request(commonParams(params, context), context, errorResponse,
            ForgetPwdRevisePwdResponseHandler(context, success, errorOf(errorResponse)), false, Router.sjbAccount)
    }

    /** Reads an ID card photo (params cardSide, url). */
    fun ocrCertify(
        params: MutableMap<String, String>, context: BaseActivity?, errorResponse: ((ResponseThrowable) -> Unit)? = null,
        success: (IdCardOcrResult?) -> Unit
    ): Job {
        params["method"] = "idcard.ocr"
        return request(commonParams(params, context), context, errorResponse,
            OcrCertifyResponseHandler(context, success, errorOf(errorResponse)))
    }

    /** Reads a vehicle licence photo (params cardSide, url). */
    fun ocrXszCertify(
        params: MutableMap<String, String>, context: BaseActivity?, errorResponse: ((ResponseThrowable) -> Unit)? = null,
        success: (XszOcrResult?) -> Unit
    ): Job {
        params["method"] = "vehiclelicense.ocr"
        return request(commonParams(params, context), context, errorResponse,
            OcrXszCertifyResponseHandler(context, success, errorOf(errorResponse)))
    }

    /** Sends the first certification (driver.first.fast.certify). */
    fun firstCertify(
        params: MutableMap<String, String>, context: BaseActivity?, errorResponse: ((ResponseThrowable) -> Unit)? = null,
        success: (RopResult?) -> Unit
    ): Job {
        params["method"] = "driver.first.fast.certify"
        return request(commonParams(params, context), context, errorResponse,
            FirstCertifyResponseHandler(context, success, errorOf(errorResponse)))
    }

    /** Keeps the certification entered so far. */
    fun saveCertifyInfo(
        params: MutableMap<String, String>, context: BaseActivity?, errorResponse: ((ResponseThrowable) -> Unit)? = null,
        success: (RopStatusResult) -> Unit
    ): Job {
        params["method"] = "driver.certify.info.save"
        return request(commonParams(params, context), context, errorResponse,
            SaveCertifyInfoHandler(context, success, { errorResponse?.invoke(it) }))
    }

    /** The certification kept by saveCertifyInfo. */
    fun querySaveCertifyInfo(
        context: BaseActivity?, errorResponse: ((ResponseThrowable) -> Unit)? = null,
        success: (OcrCertifySaveInfo?) -> Unit
    ): Job {
        val params = HashMap<String, String>()
        params["method"] = "driver.certify.info.query"
        return request(commonParams(params, context), context, errorResponse,
            QuerySaveCertifyInfoResponseHandler(context, success, errorOf(errorResponse)))
    }

    /** Whether the ID card (params userName, idCard) is valid; the answer is in state. */
    fun checkIDCardIsEffective(
        params: MutableMap<String, String>, context: BaseActivity?, errorResponse: ((ResponseThrowable) -> Unit)? = null,
        success: (RopStatusResult?) -> Unit
    ): Job {
        params["method"] = "driver.idcard.effective.check"
        return request(commonParams(params, context), context, errorResponse,
            CheckIdCardIsEffectiveResponseHandler(context, success, errorOf(errorResponse)))
    }

    /**
     * Adds to params itself: v 1.0 and appcode unless given, format json, and the session of the
     * logged-in user; then sign over all of them with HttpTool.APP_SECRET (as Rop.getSign).
     * unSignMap is added after signing, so it is sent but not signed.
     */
    @JvmOverloads
    fun <V> commonParams(
        params: MutableMap<String, V>, context: Context? = null, unSignMap: Map<String, String>? = null
    ): HashMap<String, V> {
        return commonParams(params, getSession(context), unSignMap)
    }

    /** The same with the session given. */
    fun <V> commonParams(params: MutableMap<String, V>, session: String?): HashMap<String, V> {
        return commonParams(params, session, null)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <V> commonParams(
        params: MutableMap<String, V>, session: String?, unSignMap: Map<String, String>?
    ): HashMap<String, V> {
        val original: MutableMap<String, *> = params
        val map = original as MutableMap<String, Any?>
        if (!map.containsKey("v")) {
            map["v"] = "1.0"
        }
        map["format"] = "json"
        if (!map.containsKey("appcode")) {
            map["appcode"] = HttpTool.APP_CODE
        }
        if (!TextUtils.isEmpty(session)) {
            map["session"] = session
        }
        val signed = HashMap<String, String>()
        for ((key, value) in map) {
            if (value != null) signed[key] = value.toString()
        }
        try {
            map["sign"] = Rop.getSign(signed, HttpTool.APP_SECRET)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (unSignMap != null) {
            map.putAll(unSignMap)
        }
        return params as? HashMap<String, V> ?: HashMap(params)
    }

    private fun getSession(context: Context?): String? {
        val userInfo = UserInfoDao.userInfo
            ?: (context ?: MyAppLike.mInstance)?.let { UserInfoDB.getDaoSession(it).userInfoDao.getUserInfo() }
        return userInfo?.sessionID
    }

    @Suppress("UNCHECKED_CAST")
    private fun nonNullMap(params: Map<String, *>): HashMap<String, Any> = HashMap<String, Any?>(params) as HashMap<String, Any>

    private fun errorOf(errorResponse: ((ResponseThrowable) -> Unit)?): (Any?) -> Unit =
        { errorResponse?.invoke(it as ResponseThrowable) }
}
