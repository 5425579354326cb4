/*
 * Schedules LocationJobService through the platform JobScheduler under one fixed job id, using a
 * lazily created shared instance. getJobSchedulerInstance constructs the instance once, and
 * construction stores the context in a companion field, so later calls keep the first context.
 * startJobScheduler does nothing while the service reports itself alive. stopJobScheduler cancels
 * every job this app has scheduled, not only this one.
 */
package com.telrazo.ixlebex.util

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.Build
import com.telrazo.ixlebex.sevice.LocationJobService

class JobSchedulerManager(ctx: Context) {

    private var mJobScheduler: JobScheduler? = null

    init {
        mContext = ctx
        mJobScheduler = mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
    }

    companion object {
        var JOB_ID = 1
        /**
         * Assigned on each construction and shared by all instances.
         */
        lateinit var mContext: Context
        var mJobManager: JobSchedulerManager? = null

        /**
         * Once an instance exists, the ctx passed to later calls is ignored.
         */
        fun getJobSchedulerInstance(ctx: Context): JobSchedulerManager? {
            if (mJobManager == null) {
                mJobManager =
                    JobSchedulerManager(ctx)
            }
            return mJobManager
        }
    }

    fun startJobScheduler() {
        if (LocationJobService.isJobServiceAlive) {
            return
        }
        val builder =
            JobInfo.Builder(
                JOB_ID,
                ComponentName(mContext, LocationJobService::class.java)
            )
        // Persisted jobs survive a reboot, which requires the RECEIVE_BOOT_COMPLETED permission.
        builder.setPersisted(true)
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
        // From Android N on, the job runs once after at least 60,000 ms; below N it repeats every
        // 60,000 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setMinimumLatency(60 * 1000)
        } else {
            builder.setPeriodic(60 * 1000)
        }
        val mJobInfo = builder.build()
        mJobScheduler?.schedule(mJobInfo)
    }

    fun stopJobScheduler() {
        mJobScheduler?.cancelAll()
    }
}
