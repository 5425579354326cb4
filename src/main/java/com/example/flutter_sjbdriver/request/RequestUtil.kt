/*
 * Keeps one RequestUtil per base URL and sends POST requests through that instance's client, with
 * the network call on the IO dispatcher and the callbacks on the main thread. getInstance must run
 * first, because it attaches the client. Each request method builds its parameters with
 * commonParams or commonParams2 and then awaits the IO result. Any failure other than cancellation
 * is mapped by ExceptionHandle and passed to errorResponse. If the client or its service is
 * missing, the request ends with success(null) and no error.
 */
package com.example.flutter_sjbdriver.request

import android.text.TextUtils
import com.example.flutter_sjbdriver.request.constant.RequestConstant
import com.google.gson.Gson
import com.telrazo.net.Rop
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody

class RequestUtil {
    companion object {
        @Volatile
        private var netWork: RequestUtil? = null
        var requestUtilMap: HashMap<String, RequestUtil>? = null
        /**
         * The map is created on first use. On every call, even for a base URL seen before, the
         * cached instance's client is replaced with the result of
         * RetrofitClient.getInstance(baseUrl). Only that lookup runs inside synchronized; the map
         * reads and writes run outside it.
         */
        fun getInstance(baseUrl: String): RequestUtil {
            if (requestUtilMap == null) {
                requestUtilMap = HashMap()
            }
            if (requestUtilMap?.containsKey(baseUrl) == true) {
                requestUtilMap?.get(baseUrl)?.retrofitClient = synchronized(this){RetrofitClient.getInstance(baseUrl)}
                netWork = requestUtilMap?.get(baseUrl)
            } else {
                val requestUtil = RequestUtil()
                requestUtil.retrofitClient = synchronized(this){RetrofitClient.getInstance(baseUrl)}
                requestUtilMap?.put(baseUrl, requestUtil)
                netWork = requestUtil
            }
            return netWork ?: RequestUtil()
        }
    }

    /**
     * Stays null until getInstance sets it. An instance built directly with RequestUtil()
     * therefore resolves every request with success(null).
     */
    var retrofitClient: RetrofitClient? = null

    fun postRequest(
        params: HashMap<String, String> = HashMap(),
        errorResponse: (e: ResponseThrowable) -> Unit,
        success: (result: String?) -> Unit,
        router: String?
    ): Job {
        // The coroutine runs in GlobalScope, so it is not tied to any caller's lifecycle, and the
        // returned Job is the only handle for cancelling it. The async block is also started in
        // GlobalScope, so it is not a child of this coroutineScope.
        return GlobalScope.launch(Dispatchers.Main) {
            coroutineScope {
                try {
                    val result = GlobalScope.async(Dispatchers.IO) {
                        val requestService =
                            retrofitClient?.requestService ?: return@async null
                        // A null router is sent as an empty string. commonParams adds its entries
                        // to the caller's map itself, so the caller sees the changes.
                        requestService.request(commonParams(params), router ?: "")
                    }
                    success(result.await())
                } catch (e: Throwable) {
                    // A cancelled Job is rethrown here instead of being reported through
                    // errorResponse.
                    if (e is CancellationException) throw e
                    errorResponse(ExceptionHandle.handleException(e))
                }
            }
        }
    }


    /**
     * Follows the same flow as postRequest, but the signed map is turned into a JSON body with
     * Gson and sent through request2.
     */
    fun postRequest2(
        params: HashMap<String, String> = HashMap(),
        errorResponse: (e: ResponseThrowable) -> Unit,
        success: (result: String?) -> Unit,
        router: String
    ): Job {
        return GlobalScope.launch(Dispatchers.Main) {
            coroutineScope {
                try {
                    val result = GlobalScope.async(Dispatchers.IO) {
                        // The signed body is built before the client is checked
                        val requestBody = RequestBody.create(
                            MediaType.parse("application/json"),
                            Gson().toJson(commonParams(params))
                        )
                        val requestService =
                            retrofitClient?.requestService ?: return@async null
                        requestService.request2(requestBody, router)
                    }
                    success(result.await())
                } catch (e: Throwable) {
                    if (e is CancellationException) throw e
                    errorResponse(ExceptionHandle.handleException(e))
                }
            }
        }
    }

    /**
     * 校验接口
     */
    fun checkRequest(
        params: HashMap<String, Any> = HashMap(),
        errorResponse: (e: ResponseThrowable) -> Unit,
        success: (result: String?) -> Unit,
        router: String
    ): Job {
        // Unlike postRequest2, this uses commonParams2, so the JSON body carries the common
        // entries but no sign. Its values may be of any type that Gson can serialize.
        return GlobalScope.launch(Dispatchers.Main) {
            coroutineScope {
                try {
                    val result = GlobalScope.async(Dispatchers.IO) {
                        // The body is built before the client is checked
                        val requestBody = RequestBody.create(
                            MediaType.parse("application/json"),
                            Gson().toJson(
                                commonParams2(params)
                            )
                        )
                        val requestService =
                            retrofitClient?.requestService ?: return@async null
                        requestService.request2(requestBody, router)
                    }
                    success(result.await())
                } catch (e: Throwable) {
                    if (e is CancellationException) throw e
                    errorResponse(ExceptionHandle.handleException(e))
                }
            }
        }
    }

    /**
     * Adds entries to params in place and returns that same map. Existing v and appcode values are
     * kept, while format and a non-empty session overwrite the caller's values. For example,
     * {v:"2"} becomes {v:"2", format:"json", appcode, session if set, sign}.
     */
    private fun commonParams(
        params: HashMap<String, String>,
        unSignMap: HashMap<String, String>? = HashMap()
    ): HashMap<String, String> {
        val commonMap: HashMap<String, String> = HashMap()
        if (params != null) {
            if (!params.containsKey("v")) {
                commonMap["v"] = "1.0"
            }
        }
        commonMap["format"] = "json"
        if (params != null) {
            if (!params.containsKey("appcode")) {
                commonMap["appcode"] = RequestConstant.appCode
            }
        }

        var session = RequestConstant.session
        if (!TextUtils.isEmpty(session)) {
            commonMap["session"] = session
        }
        params?.putAll(commonMap)
        if (params != null) {
            try {
                // The sign is computed over every entry present at this point, using appSecret. If
                // getSign throws, the stack trace is printed and the map is returned without a
                // sign.
                params["sign"] = Rop.getSign(params, RequestConstant.appSecret)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Parameters that are added after signing
        if (unSignMap != null && !unSignMap.isEmpty()) {
            // These entries are merged after signing, so the sign does not cover them.
            params?.putAll(unSignMap)
        }
        return params
    }

    /**
     * Adds the same v, format, appcode and session entries as commonParams, but computes no sign
     * and never reads unSignMap.
     */
    private fun commonParams2(
        params: HashMap<String, Any>,
        unSignMap: HashMap<String, String>? = HashMap()
    ): HashMap<String, Any> {
        val commonMap: HashMap<String, String> = HashMap()
        if (params != null) {
            if (!params.containsKey("v")) {
                commonMap["v"] = "1.0"
            }
        }
        commonMap["format"] = "json"
        if (params != null) {
            if (!params.containsKey("appcode")) {
                commonMap["appcode"] = RequestConstant.appCode
            }
        }

        var session = RequestConstant.session
        if (!TextUtils.isEmpty(session)) {
            commonMap["session"] = session
        }
        params?.putAll(commonMap)
        return params
    }
}
