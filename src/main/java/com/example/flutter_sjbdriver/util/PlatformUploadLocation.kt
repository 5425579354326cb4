/*
 * Drives the LocationOpenApi shipping-note reporting SDK from JSON commands. startOrStopUpload
 * parses a command, initSdk authenticates, and a successful auth with operation 1 goes on to
 * startSdk. A successful start stores the SDK interval, schedules an exact alarm to
 * PlatformLocationReceive through startUpload, and keeps the command in staticResult and in MMKV.
 * stopUpload stops the SDK, cancels that alarm, clears both copies and can chain into a new start.
 * Each start or stop outcome is posted to the backend as a PlatformRecordBean.
 */
package com.example.flutter_sjbdriver.util

import a.a.a.c.b_2

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.TextUtils

import com.example.flutter_sjbdriver.MyApp
import com.example.flutter_sjbdriver.location.PlatformLocationReceive
import com.example.flutter_sjbdriver.location.PlatformRecordBean
import com.example.flutter_sjbdriver.location.PlatformUploadLocationResult
import com.example.flutter_sjbdriver.request.RequestUtil
import com.example.flutter_sjbdriver.request.constant.RequestConstant
import com.google.gson.Gson
import com.hdgq.locationlib.LocationOpenApi
import com.hdgq.locationlib.entity.ShippingNoteInfo
import com.hdgq.locationlib.listener.OnResultListener
import com.tencent.mmkv.MMKV

object PlatformUploadLocation {
    /**
     * Interval in milliseconds, taken from the SDK after a start; startUpload increments it and
     * treats zero or less as a signal to stop.
     */
    var platformUploadTime : Long = 0
    var isLoginOut = false
    var handler : Handler? = null
    /**
     * Last successfully started command, reused by operation-2 commands and cleared once a stop
     * succeeds.
     */
    var staticResult : PlatformUploadLocationResult? = null

    /**
     * Blank input and operation 0 do nothing, and parse errors are only printed. Operation 2
     * re-authenticates the stored staticResult with its operation set to 2, so the auth callback
     * does not start uploading; with nothing stored, initSdk returns at once. Any other operation
     * authenticates the parsed command.
     */
    fun startOrStopUpload(context: Context,params : String){
        if(params.isEmpty()){
            return
        }
        try {
            val result = Gson().fromJson(params, PlatformUploadLocationResult::class.java)
            if(result.operation != 0){
                if(result.operation == 2){
                    staticResult?.let {
                        it.operation = 2
                    }
                    initSdk(context,staticResult)
                }else{
                    initSdk(context,result)
                }
            }
        } catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * 签权
     */
    private fun initSdk(context: Context,result : PlatformUploadLocationResult?){
        // A null command or an empty appSecurity ends here without calling the SDK.
        if(result == null ) return
        if(TextUtils.isEmpty(result.androidUploadInitArgRsp?.appSecurity)){
            return
        }
        var debug = "debug"
        if(!MyApp.isBeta()){
            debug = "release"
        }

        LocationOpenApi.auth(context,"YOUR_APP_ID",
            result.androidUploadInitArgRsp?.appSecurity,result.androidUploadInitArgRsp?.enterpriseSenderCode,debug,
            object : OnResultListener{
                override fun onFailure(errorCode: String?, errorMsg: String?) {
                    LogUtil.e("location_sdk", "fail:" + (errorCode?: "") + "-----"+ (errorMsg?: ""))
                }

                override fun onSuccess(data: MutableList<ShippingNoteInfo>?) {
                    LogUtil.e("location_sdk", "初始化成功")
                    // Only operation 1 continues to startSdk; other operations stop after
                    // authentication.
                    if(result.operation == 1){
                        //开启上传
                        startSdk(context,result)
                    }

                }
            })

    }

    /**
     * The order in uploadOrderArgRsp must be non-null or the !! throws; the plate number is
     * written into that order before it supplies the vehicle and driver arguments and the one-item
     * list.
     */
    fun startSdk(context: Context,result : PlatformUploadLocationResult?){
        if(result == null)return
        val list = arrayOf(
            result.uploadOrderArgRsp
        )
        list[0]!!.setVehicleNumber(result.plateNumber)
        LocationOpenApi.start(
            context, list[0]!!.getVehicleNumber(), list[0]!!.getDriverName(),
            "", list,
            object : OnResultListener{
                override fun onFailure(errorCode: String?, errorMsg: String?) {
                    LogUtil.e("location_sdk","start fail${errorCode?: ""}-----${ errorMsg?: ""}")
                    val currentLocation = b_2.l?.j
                    // Start records use type 1 and stop records type 3; the status is 0 on failure
                    // and 1 on success, and the address and coordinates may be null.
                    val record = PlatformRecordBean(list[0]?.getShippingNoteNumber(),System.currentTimeMillis(),1,currentLocation?.address,currentLocation?.longitude,currentLocation?.latitude,0, "${errorCode?: ""}-----${ errorMsg?: ""}")
                    uploadToSjb(context,record)
                }

                override fun onSuccess(data: MutableList<ShippingNoteInfo>?) {
                    LogUtil.e("location_sdk", "开始start")
                    val currentLocation = b_2.l?.j
                    val record = PlatformRecordBean(list[0]?.getShippingNoteNumber(),System.currentTimeMillis(),1,currentLocation?.address,currentLocation?.longitude,currentLocation?.latitude,1, "开启成功")
                    uploadToSjb(context,record)
                    // An empty reply still reports the start, but no interval is set, no alarm is
                    // scheduled and nothing is persisted.
                    if(data != null && data.size > 0){
                        val shippingNoteInfo = data[0]
                        platformUploadTime = shippingNoteInfo.getInterval()
                        // Copying the interval into the order puts it into the JSON carried by the
                        // alarm intent.
                        result.uploadOrderArgRsp?.setInterval(platformUploadTime)
                        startUpload(context,result)
                        LogUtil.e("location_sdk", "开始start$platformUploadTime")
                        staticResult = result
                        //保存当前上报信息到MMKV
                        val mmkVint = MMKV.mmkvWithID(RequestConstant.userCode)
                        // Stored under the user code plus "platformLocation"; a successful
                        // stopUpload overwrites this key with an empty string.
                        mmkVint.putString(RequestConstant.userCode + "platformLocation", Gson().toJson(staticResult))
                    }

                }
            })
    }


    /**
     * Each call adds 1000 ms to the shared field before use, so an SDK interval of 30000 gives an
     * alarm 31000 ms ahead on the first call. A non-positive interval stops reporting instead.
     * When isLoginOut is set, the increment still happens but no alarm is scheduled.
     */
    fun startUpload(context: Context,result : PlatformUploadLocationResult){
        if(platformUploadTime > 0){
            platformUploadTime += 1000
            if(isLoginOut)return
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = Intent(context, PlatformLocationReceive::class.java)
            intent.putExtra("platformUploadLocationResult", Gson().toJson(result))
            // Request code 100 and the same target class let stopUpload rebuild a matching
            // PendingIntent to cancel this alarm; extras do not affect the match, and
            // FLAG_UPDATE_CURRENT replaces the stored JSON.
            val pi = PendingIntent.getBroadcast(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT)

            alarmManager.setExact(
                AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + platformUploadTime,
                pi
            )
        }else{
            stopUpload(context,result)
        }
    }
    /**
     * 结束运单轨迹上报
     */
    fun stopUpload(context: Context,result: PlatformUploadLocationResult,startResult : PlatformUploadLocationResult? = null){
        // As in startSdk, the order must be non-null and takes the plate number. A given
        // startResult is started only after this stop succeeds, so one order replaces another in
        // stop-then-start order.
        val list = arrayOf(
            result.uploadOrderArgRsp
        )
        list[0]!!.setVehicleNumber(result.plateNumber)
        LocationOpenApi.stop(
            context, list[0]?.getVehicleNumber() ?:"", list[0]?.getDriverName()?:"",
            "", list,
            object : OnResultListener{
                override fun onFailure(errorCode: String?, errorMsg: String?) {
                    LogUtil.e("location_sdk","stop fail${errorCode?: ""}-----${ errorMsg?: ""}")
                    val currentLocation = b_2.l?.j
                    val record = PlatformRecordBean(list[0]?.getShippingNoteNumber(),System.currentTimeMillis(),3,currentLocation?.address,currentLocation?.longitude,currentLocation?.latitude,0, "${errorCode?: ""}-----${ errorMsg?: ""}")
                    uploadToSjb(context,record)
                }

                override fun onSuccess(data: MutableList<ShippingNoteInfo>?) {
                    //结束成功后取消闹钟任务
                    LogUtil.e("location_sdk", "结束上传")
                    val currentLocation = b_2.l?.j
                    val record = PlatformRecordBean(list[0]?.getShippingNoteNumber(),System.currentTimeMillis(),3,currentLocation?.address,currentLocation?.longitude,currentLocation?.latitude,1, "结束成功")
                    uploadToSjb(context,record)
                    val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    val intent = Intent(context, PlatformLocationReceive::class.java)
                    intent.putExtra("platformUploadLocationResult", Gson().toJson(result))
                    val pi = PendingIntent.getBroadcast(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                    alarmManager.cancel(pi)
                    staticResult = null
                    val mmkVint = MMKV.mmkvWithID(RequestConstant.userCode)
                    mmkVint.putString(RequestConstant.userCode + "platformLocation", "")
                    if(startResult != null){
                        startSdk(context,startResult)
                    }
                }
            })
    }


    private fun needUpload(info : PlatformUploadLocationResult) : Boolean{
        // True only for uploadable, orderable commands carrying appSecurity, enterpriseSenderCode
        // and an order.
        if(!info.uploadable || !info.orderable || info.androidUploadInitArgRsp == null || TextUtils.isEmpty(info.androidUploadInitArgRsp!!.appSecurity) || TextUtils.isEmpty(info.androidUploadInitArgRsp!!.enterpriseSenderCode)
            || info.uploadOrderArgRsp == null){
            return false
        }
        return true
    }

    /**
     * Posts the record's toMap() fields to the dataUploadRecord save route on the base URL from
     * RequestConstant; the responses are not handled.
     */
    fun uploadToSjb (context: Context,bean : PlatformRecordBean){
        RequestUtil
            .getInstance(RequestConstant.getUrlNew(context.applicationContext))
            .postRequest2(params = bean.toMap() ,success = { result ->

                }
                , errorResponse = {
                }, router = "driver-service/driver/dataUploadRecord/save"
            )
    }
}
