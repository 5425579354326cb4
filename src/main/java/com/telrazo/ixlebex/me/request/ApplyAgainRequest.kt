/*
 * Builds the "driver.applyjoin.onemore" call, version "1.0", at HttpTool.OTHER_URL with a session.
 * It carries the vehicleId and driverCaptainCode given to setParams.
 */
package com.telrazo.ixlebex.me.request

import android.content.Context

import com.telrazo.ixlebex.base.BaseEngine
import com.telrazo.ixlebex.base.BaseRequestParams
import com.telrazo.ixlebex.net.HttpTool

class ApplyAgainRequest (context: Context) : BaseEngine<BaseRequestParams>(context) {

    var vehicleId: String? = ""
    var driverCaptainCode: String? = ""

    fun setParams(vehicleId: String, driverCaptainCode: String) {
        this.vehicleId = vehicleId
        this.driverCaptainCode = driverCaptainCode
    }


    override fun initMethodName(): String {
        return "driver.applyjoin.onemore"
    }

    override fun needSession(): Boolean {
        return true
    }

    override fun initMethodVersion(): String {
        return "1.0"
    }

    /**
     * Both keys are always written when the map is non-null, with null fields sent as empty
     * strings. A null map adds nothing.
     */
    override fun initNetParams(params: MutableMap<String, String>?) {
        params?.also {
            it["vehicleId"] = vehicleId ?: ""
        }
        params?.also {
            it["driverCaptainCode"] = driverCaptainCode ?: ""
        }
    }

    override fun initUrl(): String {
        return HttpTool.OTHER_URL
    }

}
