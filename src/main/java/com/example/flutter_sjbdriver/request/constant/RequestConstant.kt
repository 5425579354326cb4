/*
 * Holds process-wide request settings in a companion object: mutable strings that other code
 * assigns at runtime, keystore and truststore resource ids with their passwords, and a base URL
 * that is read from manifest meta-data on first use and then cached.
 */
package com.example.flutter_sjbdriver.request.constant

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import com.telrazo.ixlebex.R

class RequestConstant {
    /**
     *        描述      请求配置常量
     */
    companion object {
        var session: String = ""

        private var sjbUrlNew: String = ""

        var appCode: String = ""

        var appSecret: String = ""

        var pushKey: String = ""

        var msgCheckUrl: String = ""

        const val keyStoreFileName = R.raw.client

        const val keyStorePassword = "<store-password>"

        const val trustStoreFileName = R.raw.server

        const val trustStorePassword = "<store-password>"

        var userCode : String = ""

        /** 读取 manifest meta-data 中的 sjb_url_new，并缓存结果 */
        fun getUrlNew(context: Context): String {
            // Once a non-empty value is cached, later calls skip the package manager lookup; an
            // empty result is looked up again on every call.
            if (!TextUtils.isEmpty(sjbUrlNew)) {
                return sjbUrlNew
            }
            val appInfo = context.packageName?.let {
                context.packageManager?.getApplicationInfo(
                    it,
                    PackageManager.GET_META_DATA
                )
            }
            // A missing package name, application info, meta-data bundle or key each yield an
            // empty string.
            sjbUrlNew = appInfo?.metaData?.getString("sjb_url_new") ?: ""
            return sjbUrlNew
        }

    }
}
