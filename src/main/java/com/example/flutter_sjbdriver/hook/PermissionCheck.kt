/*
 * Decides from a reflected Method and its arguments whether a permission check counts as passing.
 * It returns true only while JHFaceConstant.isFaceAuthing is set on an Android 11 (API R) vivo
 * device, and only for checkSelfPermission or checkPermission whose first argument equals
 * WRITE_EXTERNAL_STORAGE.
 */
package com.example.flutter_sjbdriver.hook

import android.os.Build

import java.lang.reflect.Method
import java.util.Locale

object PermissionCheck {
    fun isValid(method: Method, args: Array<Any?>?): Boolean {
        try {
            val key = args?.firstOrNull() ?: ""
            if (JHFaceConstant.isFaceAuthing &&
                Build.VERSION.SDK_INT == Build.VERSION_CODES.R &&
                Build.BRAND.lowercase(Locale.ROOT) == "vivo"
            ) {
                if (!isValidForModel()) return false
                if (method.name == "checkSelfPermission" || method.name == "checkPermission") {

                    return key == "android.permission.WRITE_EXTERNAL_STORAGE"
                }
            }
        } catch (e: Exception) {

            // Any exception here yields false, the same result as every unmatched case.
            return false
        }

        return false
    }

    /**
     * 判断机型是否是需要hook的机型
     */
    private fun isValidForModel(): Boolean {
        return true
    }

}
