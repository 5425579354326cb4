package com.example.flutter_sjbdriver

import android.app.Application
import android.content.pm.ApplicationInfo
import com.hjq.toast.ToastUtils
import com.tencent.mmkv.MMKV

class MyApp : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        MMKV.initialize(this)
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
