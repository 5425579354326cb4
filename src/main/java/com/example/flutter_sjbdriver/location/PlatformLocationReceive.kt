/*
 * Receives a broadcast that carries an upload request as JSON, sends its single shipping note
 * through LocationOpenApi.send, and reports each outcome to PlatformUploadLocation.uploadToSjb as
 * a PlatformRecordBean. After a successful send it copies the returned interval into
 * PlatformUploadLocation.platformUploadTime and into the request. While
 * PlatformUploadLocation.staticResult is non-null and the interval is positive, it arms an exact
 * alarm that broadcasts the updated JSON back to this receiver, so the cycle repeats. A failed
 * send, a cleared staticResult or an interval of zero or less schedules nothing, which ends the
 * chain.
 */
package com.example.flutter_sjbdriver.location

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log

import com.google.gson.Gson
import com.hdgq.locationlib.LocationOpenApi
import com.hdgq.locationlib.entity.ShippingNoteInfo
import com.hdgq.locationlib.listener.OnSendResultListener

import com.example.flutter_sjbdriver.util.LogUtil
import com.example.flutter_sjbdriver.util.PlatformUploadLocation

import a.a.a.c.b_2

/**
 * creare packageName: com.example.flutter_sjbdriver.location
 * describe 上传平台位置
 */
class PlatformLocationReceive : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        Log.e("PlatformLocationReceive", "我启动了")
        val result = intent?.getStringExtra("platformUploadLocationResult")
        Log.e("PlatformLocationReceive", result ?: "未收到数据")
        // A missing or empty extra skips the send entirely, so no further alarm is set.
        if (!TextUtils.isEmpty(result)) {
            val resultBean =
                Gson().fromJson(result, PlatformUploadLocationResult::class.java)
            sendLocation(context, resultBean)
        }
    }

    private fun sendLocation(
        context: Context?,
        result: PlatformUploadLocationResult?
    ) {
        if (result == null||context==null){
            return
        }
        // The request holds one note, so both callbacks read index 0 for the note number; that
        // element is null when uploadOrderArgRsp is null.
        val shippingNoteInfos = arrayOf(result.uploadOrderArgRsp)
        LocationOpenApi.send(
            context, result.uploadOrderArgRsp?.vehicleNumber,
            result.uploadOrderArgRsp?.driverName, "", shippingNoteInfos,
            object : OnSendResultListener {
                override fun onFailure(msg: String?, code: String?, data: MutableList<ShippingNoteInfo>?) {
                    LogUtil.e("location_sdk", "upload fail${msg ?: ""}-----${code ?: ""}")
                    // Address, longitude and latitude come from b_2.l?.j and are null when that
                    // chain is; the record carries 0 and the message and code joined by "-----",
                    // e.g. "timeout-----500".
                    val aMapLocation = b_2.l?.j
                    PlatformUploadLocation.uploadToSjb(
                        context,
                        PlatformRecordBean(
                            shippingNoteInfos[0]?.shippingNoteNumber,
                            System.currentTimeMillis(),
                            2,
                            aMapLocation?.address,
                            aMapLocation?.longitude,
                            aMapLocation?.latitude,
                            0, "${msg ?: ""}-----${code ?: ""}"
                        )
                    )
                }

                override fun onSuccess(p0: List<ShippingNoteInfo>) {
                    if (p0.isNotEmpty()) {
                        LogUtil.e("location_sdk", "upload success" + Gson().toJson(p0))
                        val aMapLocation = b_2.l?.j
                        PlatformUploadLocation.uploadToSjb(
                            context,
                            PlatformRecordBean(
                                shippingNoteInfos[0]?.shippingNoteNumber,
                                System.currentTimeMillis(),
                                2,
                                aMapLocation?.address,
                                aMapLocation?.longitude,
                                aMapLocation?.latitude,
                                1, "发送位置成功"
                            )
                        )
                        // Only the first returned note's interval is used. It is added to
                        // currentTimeMillis, so it is treated as milliseconds: an interval of
                        // 60000 fires the next broadcast one minute later.
                        val result1 = p0[0]
                        PlatformUploadLocation.platformUploadTime = result1.interval
                        // Writing the interval back means the JSON in the next alarm carries the
                        // latest value.
                        result.uploadOrderArgRsp?.interval = PlatformUploadLocation.platformUploadTime
                        if (PlatformUploadLocation.staticResult != null) {
                            // staticResult works as the on switch: here it is only replaced while
                            // already non-null, never set from null.
                            PlatformUploadLocation.staticResult = result
                            if (PlatformUploadLocation.platformUploadTime > 0) {
                                val alarmManager = context?.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                                val intent1 = Intent(context, PlatformLocationReceive::class.java)
                                intent1.putExtra("platformUploadLocationResult", Gson().toJson(result))
                                // Request code 100 with FLAG_UPDATE_CURRENT reuses one
                                // PendingIntent, so a new alarm replaces any pending one and its
                                // extra is overwritten rather than queued.
                                val sender = PendingIntent.getBroadcast(
                                    context, 100, intent1, PendingIntent.FLAG_UPDATE_CURRENT
                                )
                                alarmManager.setExact(
                                    AlarmManager.RTC_WAKEUP,
                                    System.currentTimeMillis() + PlatformUploadLocation.platformUploadTime,
                                    sender
                                )
                            }
                        }
                    }
                }

            }
        )
    }

}
