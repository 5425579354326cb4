/*
 * Builds the same event-tracking request as StaticRequest, but as method version 2.0 with extra
 * log fields: eventId, logType, logTopic and a fixed logChannel of "APP". The constructor records
 * the network type and device ID once. setParm must store the event fields before initNetParams
 * copies them, with device, location and app data, into the parameter map.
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

class StaticRequestNew(context: Context) : BaseEngine<BaseRequestParams>(context) {
    private val clientInfo: ClientInfo = ClientInfo.build(context)
    var eventName = ""
    var jsonString = ""
    var userCode = ""
    var pageName = ""
    var net = 2
    var imie = ""
    var eventId = ""
    /**
     * Stays empty until setParm runs, so an unset request sends logType "".
     */
    var logType = ""
    var logTopic: String? = ""


    init {
        // 1 for Wi-Fi at construction, otherwise 2, including when offline; it is not updated
        // later.
        net = if (isWifi(context)) 1 else 2

        val tm = context
                .getSystemService(Context.TELEPHONY_SERVICE)
        try {
            imie = if (tm != null) {
                // Falls back to "" when there is no telephony service or device ID;
                // SecurityException or IllegalStateException also leave it "".
                if (tm is TelephonyManager) tm.deviceId ?: "" else ""
            } else {
                ""
            }
        } catch (exception: SecurityException) {
        } catch (exception: IllegalStateException) {
        }
    }

    /**
     * A null logType becomes "cl". logTopic is stored as given, and initNetParams substitutes a
     * default when it is null or empty.
     */
    fun setParm(eventName: String, jsonString: String, userCode: String, pageName: String, eventId: String, logType: String? = "cl", logTopic: String? = "") {
        this.eventName = eventName
        this.jsonString = jsonString
        this.userCode = userCode
        this.pageName = pageName
        this.eventId = eventId
        this.logType = logType ?: "cl"
        this.logTopic = logTopic
    }


    override fun initNetParams(map: MutableMap<String, String>) {
        map["uid"] = clientInfo.deviceCode
        map["net"] = net.toString()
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
        map["logChannel"] = "APP"
        // For example, logTopic null or "" sends "monitor_abnormal_car", while "x" sends "x"; the
        // ?: "" below only satisfies the nullable type.
        if (logTopic.isNullOrEmpty()) {
            map["logTopic"] = "monitor_abnormal_car"
        } else {
            map["logTopic"] = logTopic ?: ""
        }
        map["eventId"] = eventId
        map["logType"] = logType
    }


    override fun initUrl(): String {
        return HttpTool.OTHER_URL
    }

    private fun isWifi(mContext: Context): Boolean {
        val connectivityManager = mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetInfo = connectivityManager.activeNetworkInfo
        return activeNetInfo != null && activeNetInfo.type == ConnectivityManager.TYPE_WIFI
    }

    override fun needSession(): Boolean {
        return false
    }

    override fun initMethodName(): String {
        return "eventtracking.datacollect.create"
    }

    override fun initMethodVersion(): String {
        return "2.0"
    }
}
