package com.example.flutter_sjbdriver.location

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.IBinder
import android.text.TextUtils

import com.example.flutter_sjbdriver.request.RequestUtil
import com.example.flutter_sjbdriver.request.model.Router
import com.example.flutter_sjbdriver.util.LogUtil
import com.google.gson.Gson
import com.telrazo.ixlebex.util.DeviceInfoUtil

class UploadService : Service() {

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Uploads only when a cached location exists. Each alarm restarts the service through this
     * method.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (LocationService.myAmapLocation != null) {
            uploadLocation(LocationService.myAmapLocation)
        }
        LogUtil.e("UploadService", "我已启动")
        return super.onStartCommand(intent, flags, startId)
    }

    private fun uploadLocation(location: MyAmapLocation) {
        val method = "driver.location.upload"
        val v = "2.0"
        val params = HashMap<String, String>()
        params["method"] = method
        params["v"] = v
        // 未设置 baseUrl 时从 manifest 的 meta-data 中读取
        val baseUrl: String? = if (TextUtils.isEmpty(Router.baseUrl)) {
            val packageManager = packageManager
            val packageName = packageName
            var appinfo: ApplicationInfo? = null
            var url: String? = ""
            try {
                appinfo = packageManager.getApplicationInfo(
                    packageName,
                    PackageManager.GET_META_DATA
                )
                val msg = appinfo.metaData.getString("sjb_url")
                url = msg

                // The URL is cached only when non-empty, so later runs skip the manifest lookup.
                if (!TextUtils.isEmpty(msg)) {
                    Router.Companion.baseUrl = msg
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            url
        } else {
            Router.baseUrl
        }
        // Without a URL nothing is sent and no next alarm is set.
        if (TextUtils.isEmpty(baseUrl)) return
        LogUtil.e("UploadService", "baseUrl = $baseUrl")

        val uploadLocationBean = UploadLocationBean()

        val uploadLocationData = UploadLocationData()
        // Scales by one millionth, e.g. 116397000 becomes about 116.397.
        uploadLocationData.longitude = ("${location.longitude * 1e-6}")
        uploadLocationData.latitude = ("${location.latitude * 1e-6}")

        // locateTime is taken as seconds and sent as milliseconds. A value of 0 falls back to the
        // current time.
        if (location.locateTime != 0L) {
            uploadLocationData.locateTime = (location.locateTime * 1000)
        } else {
            uploadLocationData.locateTime = (System.currentTimeMillis())
        }

        uploadLocationBean.deviceCode = DeviceInfoUtil.getDeviceId(this)

        val uploadLocationDataList = ArrayList<UploadLocationData>()
        uploadLocationDataList.add(uploadLocationData)
        uploadLocationBean.list = uploadLocationDataList

        val gson = Gson()
        val userLocationMessage = gson.toJson(uploadLocationBean)

        params["userLocationMessage"] = userLocationMessage
        LogUtil.e("location", "上传参数$params")
        // On failure the service stops without setting an alarm, so uploads end until something
        // starts the service again.
        RequestUtil.getInstance(baseUrl!!).postRequest(params, { t ->
            LogUtil.e("location", "上传失败" + t.errMsg)
            try {
                stopSelf()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }, { data ->
            if (data == null) return@postRequest
            try {
                val gson1 = Gson()
                val bean = gson1.fromJson(data, LocationResultBean::class.java)
                // A locateRate of 0 from the server means the default of 30 minutes.
                if (bean.locateRate == 0) {
                    bean.locateRate = 30
                }

                // locateRate 单位为分钟，到时再次启动本服务上传
                if (bean.isSuccess && bean.locateRate > 0) {
                    val manager = getSystemService(ALARM_SERVICE) as AlarmManager
                    val mIntent = Intent(
                        this@UploadService,
                        UploadService::class.java
                    )
                    // The fixed request code 100 and FLAG_UPDATE_CURRENT reuse one PendingIntent,
                    // so each new alarm replaces the pending one instead of adding another.
                    val mPendingIntent =
                        PendingIntent.getService(
                            this@UploadService,
                            100,
                            mIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT
                        )
                    // RTC_WAKEUP fires even while the device sleeps. For example, a locateRate of
                    // 30 gives 30 * 60 * 1000 = 1,800,000 ms from now.
                    manager[AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (bean.locateRate * 60 * 1000L)] =
                        mPendingIntent
                } else {
                    stopSelf()
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            // The service always stops after a response. The alarm, if one was set, starts it
            // again.
            try {
                stopSelf()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }, "sjbAll/router")
    }
}
