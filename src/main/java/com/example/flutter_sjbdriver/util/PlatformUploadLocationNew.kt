/*
 * Wraps the LocationOpenApi SDK for reporting shipping-note locations, turning each SDK callback
 * into a PlatformUploadResult passed to the caller's lambda. initSdk authenticates with keys from
 * a string map. startSdk, sendSdk and stopSdk each build one ShippingNoteInfo from an untyped map
 * through toShippingNoteInfo, then hand the SDK a one-element array along with that note's vehicle
 * number and driver name. Success is reported as code "0", and start and send also copy the first
 * returned note's interval into data. Failure forwards the SDK's code and message unchanged. Apart
 * from the name strings, the object keeps nothing between calls.
 */
package com.example.flutter_sjbdriver.util

import android.content.Context
import com.example.flutter_sjbdriver.bean.PlatformUploadResult
import com.google.gson.Gson
import com.hdgq.locationlib.LocationOpenApi
import com.hdgq.locationlib.entity.ShippingNoteInfo
import com.hdgq.locationlib.listener.OnResultListener
import com.hdgq.locationlib.listener.OnSendResultListener

object PlatformUploadLocationNew {

    //params: appSecurity, enterpriseSenderCode, env
    var initUploadLocationSdk = "initUploadLocationSdk"

    /**
     * 初始化SDK
     */
    fun initSdk(context: Context, params: HashMap<String, String>, callBack: (result: PlatformUploadResult) -> Unit) {
        // Map lookups go straight into auth, so a missing key reaches the SDK as null; the given
        // Context's package name is sent as the second argument.
        LocationOpenApi.auth(context,context.packageName,params["appSecurity"], params["enterpriseSenderCode"], params["env"], object : OnResultListener {
            override fun onFailure(code: String?, message: String?) {
                LogUtil.e("location_sdk", "fail:${code?:""}-----${message?:""}")
                val result = PlatformUploadResult()
                result.code = code
                result.message = message
                callBack(result)
            }

            // The note list returned on auth success is ignored; only code "0" is set, and message
            // and data are not assigned here.
            override fun onSuccess(info: List<ShippingNoteInfo>?) {
                LogUtil.e("location_sdk", "初始化成功")

                val result = PlatformUploadResult()
                result.code = "0"
                callBack(result)

            }
        })
    }

    /**
     * Name strings for the start, send and stop operations, matching the method names below.
     */
    var startUploadLocationSdk = "startUploadLocationSdk"
    var sendUploadLocationSdk = "sendUploadLocationSdk"
    var stopUploadLocationSdk = "stopUploadLocationSdk"

    fun startSdk(context: Context, params: HashMap<String, Any>, callBack: (result: PlatformUploadResult) -> Unit) {

        val shippingNoteInfo = toShippingNoteInfo(params)
        val array = arrayOf(shippingNoteInfo)
        // The Gson JSON of the note is built only so it can be logged.
        val json = Gson().toJson(shippingNoteInfo)
        LogUtil.e("noteInfo", json)
        // Vehicle number and driver name come from the same note that forms the array, so they
        // always match it; an empty string is passed as the fourth argument.
        LocationOpenApi.start(context,shippingNoteInfo.vehicleNumber, shippingNoteInfo.driverName, "", array,
            object : OnResultListener {
                override fun onFailure(code: String?, message: String?) {
                    LogUtil.e("location_sdk", "start_fail:${code?:""}-----${message?:""}")
                    val result = PlatformUploadResult()
                    result.code = code
                    result.message = message
                    callBack(result)
                }

                override fun onSuccess(info: List<ShippingNoteInfo>?) {
                    LogUtil.e("location_sdk", "start成功")

                    val result = PlatformUploadResult()
                    result.code = "0"
                    // On success data is always a fresh map, which stays empty when the SDK
                    // returns no notes; for example, a first note with interval 30 gives data =
                    // {interval: "30"}.
                    result.data = HashMap<String, String>()
                    if (info != null && info.isNotEmpty()) {
                        result.data!!["interval"] = "${info[0].interval}"
                    }
                    callBack(result)
                }
            })
    }

    /**
     * Copies twelve fields from the map by fixed keys. An absent key gives null, but a present
     * value of another type, such as an Int where a Double is cast, throws ClassCastException
     * before any SDK call is made.
     */
    private fun toShippingNoteInfo(params: HashMap<String, Any>): ShippingNoteInfo {
        val shippingNoteInfo = ShippingNoteInfo()
        shippingNoteInfo.driverName = params["driverName"] as String?
        shippingNoteInfo.endLocationText = params["endLocationText"] as String?
        shippingNoteInfo.endCountrySubdivisionCode = params["endCountrySubdivisionCode"] as String?
        shippingNoteInfo.startLatitude = params["startLatitude"] as Double?
        shippingNoteInfo.serialNumber = params["serialNumber"] as String?
        shippingNoteInfo.startCountrySubdivisionCode = params["startCountrySubdivisionCode"] as String?
        shippingNoteInfo.endLongitude = params["endLongitude"] as Double?
        shippingNoteInfo.startLocationText = params["startLocationText"] as String?
        shippingNoteInfo.startLongitude = params["startLongitude"] as Double?
        shippingNoteInfo.endLatitude = params["endLatitude"] as Double?
        shippingNoteInfo.shippingNoteNumber = params["shippingNoteNumber"] as String?
        shippingNoteInfo.vehicleNumber = params["vehicleNumber"] as String?
        return shippingNoteInfo
    }

    /**
     * Builds the same note and array as startSdk, but uses OnSendResultListener, whose failure
     * callback also carries a note list.
     */
    fun sendSdk(context: Context, params: HashMap<String, Any>, callBack: (result: PlatformUploadResult) -> Unit) {
        val shippingNoteInfo = toShippingNoteInfo(params)

        val array = arrayOf(shippingNoteInfo)

        LocationOpenApi.send(context,shippingNoteInfo.vehicleNumber, shippingNoteInfo.driverName, "", array,
            object : OnSendResultListener {
                // The note list given on failure is dropped; only code and message reach the
                // caller.
                override fun onFailure(code: String?, message: String?, info: List<ShippingNoteInfo>?) {
                    LogUtil.e("location_sdk", "upload fail${code?:""}-----${message?:""}")
                    val result = PlatformUploadResult()
                    result.code = code
                    result.message = message
                    callBack(result)
                }

                override fun onSuccess(info: List<ShippingNoteInfo>?) {
                    LogUtil.e("location_sdk", "send 成功")

                    val result = PlatformUploadResult()
                    result.code = "0"
                    result.data = HashMap<String, String>()
                    if (info != null && info.isNotEmpty()) {
                        result.data!!["interval"] = "${info[0].interval}"
                    }
                    callBack(result)
                }
            })
    }

    /**
     * Ends reporting for the note built from params; unlike start and send, success returns code
     * "0" with no data.
     */
    fun stopSdk(context: Context, params: HashMap<String, Any>, callBack: (result: PlatformUploadResult) -> Unit) {
        val shippingNoteInfo = toShippingNoteInfo(params)

        val array = arrayOf(shippingNoteInfo)

        LocationOpenApi.stop(context,shippingNoteInfo.vehicleNumber, shippingNoteInfo.driverName, "", array,
            object : OnResultListener {
                override fun onFailure(code: String?, message: String?) {
                    LogUtil.e("location_sdk", "upload fail${code?:""}-----${message?:""}")
                    val result = PlatformUploadResult()
                    result.code = code
                    result.message = message
                    callBack(result)
                }

                override fun onSuccess(info: List<ShippingNoteInfo>?) {
                    val result = PlatformUploadResult()
                    result.code = "0"
                    callBack(result)
                }
            })
    }


}
