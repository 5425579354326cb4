/*
 * A started service that sends the one shipping note in a parcelable upload request through
 * LocationOpenApi.send. It stops itself when the request is missing, when the send fails, or after
 * it has handled a non-empty success result. On success it stores the first note's interval in
 * PlatformUploadLocation.platformUploadTime and, if that is positive, arms an exact alarm that
 * restarts this service with the same request. Unlike the broadcast receiver, it checks no
 * staticResult and writes no upload record.
 */
package com.example.flutter_sjbdriver.location

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log

import com.example.flutter_sjbdriver.util.PlatformUploadLocation
import com.google.gson.Gson
import com.hdgq.locationlib.LocationOpenApi
import com.hdgq.locationlib.entity.ShippingNoteInfo
import com.hdgq.locationlib.listener.OnSendResultListener

import a.a.a.c.b_2

/**
 * creare packageName: com.example.flutter_sjbdriver.location
 * describe 上传平台位置
 */
class PlatformLocationService : Service() {
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.e("PlatformLocationService", "我启动了")
        // The request travels as a Parcelable extra rather than JSON, both here and in the alarm
        // intent.
        val result = intent?.getParcelableExtra<PlatformUploadLocationResult>("platformUploadLocationResult")
        sendLocation(result)
        return super.onStartCommand(intent, flags, startId)
    }

    private fun sendLocation(
        result: PlatformUploadLocationResult?
    ) {
        if (result == null) {
            // A null request, from a missing extra or a null intent, stops the service at once.
            stopSelf()
            return
        }
        val shippingNoteInfos = arrayOf(result.uploadOrderArgRsp)
        LocationOpenApi.send(
            applicationContext, result.uploadOrderArgRsp?.vehicleNumber,
            result.uploadOrderArgRsp?.driverName, "", shippingNoteInfos,
            object : OnSendResultListener {
                // On failure this logs and stops the service. It sets no alarm.
                override fun onFailure(msg: String?, code: String?, data: MutableList<ShippingNoteInfo>?) {
                    Log.e("location_sdk", "upload fail$msg-----$code")
                    stopSelf()
                }

                override fun onSuccess(p0: List<ShippingNoteInfo>) {
                    if (p0.isNotEmpty()) {
                        Log.e("location_sdk", "upload success" + Gson().toJson(p0))
                        Log.e("location_sdk", "sdk 获取的位置" + Gson().toJson(b_2.l.j))
                        val result1 = p0[0]
                        // The interval is not copied back into the request, so the rescheduled
                        // intent carries the request's original interval field.
                        PlatformUploadLocation.platformUploadTime = result1.interval
                        if (PlatformUploadLocation.platformUploadTime > 0) {
                            val alarmManager =
                                applicationContext.getSystemService(ALARM_SERVICE) as AlarmManager
                            val intent1 = Intent(applicationContext, PlatformLocationService::class.java)
                            intent1.putExtra("platformUploadLocationResult", result)
                            // Request code 100 with FLAG_UPDATE_CURRENT replaces any pending
                            // restart of this service instead of adding another.
                            val sender = PendingIntent.getService(
                                applicationContext, 100, intent1, PendingIntent.FLAG_UPDATE_CURRENT
                            )
                            alarmManager.setExact(
                                AlarmManager.RTC_WAKEUP,
                                System.currentTimeMillis() + PlatformUploadLocation.platformUploadTime,
                                sender
                            )
                        }
                        // The alarm, not the running service, drives the next send, so stopping
                        // right after scheduling loses nothing.
                        stopSelf()
                    }
                }

            }
        )
    }

}
