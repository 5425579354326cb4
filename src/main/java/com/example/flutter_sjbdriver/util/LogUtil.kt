package com.example.flutter_sjbdriver.util

import android.util.Log

class LogUtil {
    companion object {
        fun e(tag: String?, msg: String?) {
            Log.e(tag, msg ?: "")
        }
    }
}
