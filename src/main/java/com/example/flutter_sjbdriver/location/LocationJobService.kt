/*
 * A JobScheduler job that only asks the system to start LocationService and logs the outcome; it
 * does no location work of its own.
 */
package com.example.flutter_sjbdriver.location

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Intent

import com.ccb.common.param.LogUtil

class LocationJobService : JobService() {
    override fun onStartJob(params: JobParameters?): Boolean {
        val intent = Intent(this, LocationService::class.java)
        try {
            // startService can throw, for instance when the system refuses a background start; the
            // error is logged and the job still ends.
            startService(intent)
            LogUtil.e("LocationJobService", "jobScheduler已启动")
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.e("LocationJobService", "jobScheduler启动失败$e")
        }
        // Returning false ends the job here; the work above completes synchronously.
        return false
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        LogUtil.e("LocationJobService", "jobScheduler已停止")
        return true
    }
}
