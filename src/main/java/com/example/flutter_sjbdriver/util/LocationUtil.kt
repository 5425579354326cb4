/*
 * Starts or stops LocationService from a Context. Both methods print any exception and still log
 * afterwards. Stopping also clears the service's shared myAmapLocation field, even if stopService
 * threw.
 */
package com.example.flutter_sjbdriver.util

import android.content.Context
import android.content.Intent
import android.os.Build

import com.example.flutter_sjbdriver.location.LocationService

class LocationUtil {
    companion object{
        fun startUploadLocation (context : Context){
            try {
                val intent = Intent(context, LocationService::class.java)
                // From API 26 (O) on, a service started from the background must use
                // startForegroundService, which expects it to enter the foreground shortly after.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent)
                } else {
                    context.startService(intent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            LogUtil.e("LocationUtil","定时闹钟已启动")
        }
        fun stopUploadLocation (context : Context){
            try {
                context.stopService(Intent(context, LocationService::class.java))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            LocationService.myAmapLocation = null
            LogUtil.e("LocationUtil","定时闹钟已关闭")
        }
    }
}
