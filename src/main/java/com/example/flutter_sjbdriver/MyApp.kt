package com.example.flutter_sjbdriver

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.example.flutter_sjbdriver.request.constant.RequestConstant
import com.hjq.toast.ToastUtils
import com.tencent.mmkv.MMKV

class MyApp : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        MMKV.initialize(this)
        // The secret that signs the app's requests, from the manifest's meta-data as the main app reads its own.
        RequestConstant.appSecret = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData?.getString("app_secret") ?: ""
        ToastUtils.init(this)
    }

    companion object {
        var instance: MyApp? = null

        /**
         * True for a debuggable (test) build, which talks to the partners' test services.
         */
        fun isBeta(): Boolean {
            val app = instance ?: return false
            return (app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        }
    }
}
