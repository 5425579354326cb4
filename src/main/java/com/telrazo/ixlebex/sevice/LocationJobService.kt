/*
 * Runs as a scheduled job that, when a user is logged in, starts LocationService (as a foreground
 * service from Android 8.0 on) and then asks JobSchedulerManager to start scheduling again. The
 * companion field is set only while onStartJob runs, so isJobServiceAlive reads true only during
 * that call.
 */
package com.telrazo.ixlebex.sevice

import android.app.Service
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Intent
import android.os.Build
import android.util.Log

import com.telrazo.ixlebex.db.UserInfoDao
import com.telrazo.ixlebex.location.LocationService
import com.telrazo.ixlebex.util.JobSchedulerManager

class LocationJobService : JobService() {

    override fun onStartJob(params: JobParameters?): Boolean {
        // Set while the job runs and cleared before it re-arms itself below.
        mKeepAliveService = this
        Log.e("jobService", "定时任务开启")
        // Without stored user info no location service is started, but the job still finishes and
        // re-arms below.
        if (UserInfoDao.userInfo != null) {
            try {
                val intent = Intent(
                    this, LocationService::class.java
                )
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //安卓8.0以上
                    try {
                        startForegroundService(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    startService(intent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // 如果返回值为true，则系统假定服务正在执行自己的线程，该线程通知系统工作已完成；
        // 如果返回值为false，则系统假定服务工作已在调用onStartJob()方法已完成；
        jobFinished(params, false)
        mKeepAliveService = null
        val mJobManager = JobSchedulerManager.getJobSchedulerInstance(this)
        mJobManager?.startJobScheduler()
        return true
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        //如果返回值为true，则表示JobScheduler在服务中重新安排此过程，同时返回值为false,则表示它不会。
        return false
    }

    companion object {
        var mKeepAliveService: Service? = null

        val isJobServiceAlive: Boolean
            get() = mKeepAliveService != null
    }

}
