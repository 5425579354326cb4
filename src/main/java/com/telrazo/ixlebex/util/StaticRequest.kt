/*
 * Builds the "eventtracking.datacollect.create" version 1.0 request, sent to HttpTool.OTHER_URL
 * without a session. The constructor records the network type and device ID once. setParm stores
 * the event fields, and initNetParams packs them into the parameter map together with device,
 * screen, OS, location and app version data.
 */
package com.telrazo.ixlebex.util

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import com.telrazo.ixlebex.base.BaseEngine
import com.telrazo.ixlebex.base.BaseRequestParams
import com.telrazo.ixlebex.net.HttpTool
import com.telrazo.ixlebex.utl.ClientInfo

class StaticRequest (context: Context) : BaseEngine<BaseRequestParams>(context){
    var eventName = ""
    var  jsonString = ""
    var userCode = ""
    var pageName = ""
    /**
     * 1 when the active network at construction is Wi-Fi, otherwise 2, including when there is no
     * connection; it is not refreshed later.
     */
    var net = 2
    /**
     * Empty when the telephony service is missing or returns no ID, or when reading it throws
     * SecurityException or IllegalStateException, which the constructor swallows.
     */
    var imie = ""
    internal var clientInfo: ClientInfo = ClientInfo.build(context)


    init {
        net = if (isWifi(context)) {
            1
        } else {
            2
        }

        val tm = context
                .getSystemService(Context.TELEPHONY_SERVICE)
        try {
            imie = if (tm != null) {
                if (tm is TelephonyManager) tm.deviceId ?: "" else ""
            } else {
                ""
            }

        } catch (exception: SecurityException) {

        } catch (exception: IllegalStateException) {
        }
    }

    /**
     * Overwrites all four event fields; initNetParams reads them, so call this before the request
     * parameters are built.
     */
    fun setParm(eventName : String , jsonString : String ,userCode: String,pageName : String){
        this.eventName = eventName
        this.jsonString = jsonString
        this.userCode = userCode
        this.pageName = pageName
    }

    override fun initNetParams(map: MutableMap<String, String>) {
        map["uid"] = clientInfo.deviceCode
        map["net"] = net.toString()
        // "mct" and "dvc" both carry Build.BRAND, and "apv" and "bld" both carry
        // clientInfo.version.
        map["mct"] = Build.BRAND
        map["mt"] = Build.MODEL
        map["imi"] = imie
        map["dvc"] = Build.BRAND
        map["scr"] = clientInfo.screen
        map["osv"] = clientInfo.systemVersion

        map["jvr"] = Build.VERSION.SDK_INT.toString()
        map["lon"] = clientInfo.longitude.toString()
        map["lat"] = clientInfo.latitude.toString()
        map["apv"] = clientInfo.version
        map["ust"] = "1"
        map["pin"] = userCode
        map["bld"] = clientInfo.version
        map["par"] = jsonString
        map["osp"] = "android"
        map["ctp"] = pageName
        map["event"] = eventName

    }

    override fun initUrl(): String {
        return HttpTool.OTHER_URL
    }

    private fun isWifi(mContext: Context): Boolean {
        val connectivityManager = mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetInfo = connectivityManager.activeNetworkInfo
        // A null activeNetworkInfo means no connection, which counts as not Wi-Fi.
        return activeNetInfo != null && activeNetInfo.type == ConnectivityManager.TYPE_WIFI
    }

    override fun needSession(): Boolean {
        return false
    }

    override fun initMethodName(): String {
        return "eventtracking.datacollect.create"
    }

    override fun initMethodVersion(): String {
        return "1.0"
    }
}
