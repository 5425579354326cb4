/*
 * Submits a request to join a driver captain through "driver.apply.join.driverCaptain", version
 * "1.0", at HttpTool.OTHER_URL with a session. The five values given to setParams are copied into
 * fields and later written to the request map.
 */
package com.telrazo.ixlebex.me.request

import android.content.Context

import com.telrazo.ixlebex.base.BaseEngine
import com.telrazo.ixlebex.base.BaseRequestParams
import com.telrazo.ixlebex.net.HttpTool

class ApplyRequest(context: Context) : BaseEngine<BaseRequestParams>(context) {

    var driverCaptainCode: String? = null
    var vehicleIds: String? = null
    var pactAgencyFundCode: String? = null
    var pactAgencyFundUrl: String? = null
    var pactVehicleRegisters: String? = null

    /**
     * All five arguments are non-null here. The fields themselves stay nullable and start as null
     * until this is called.
     */
    fun setParams(driverCaptainCode: String, vehicleIds: String, pactAgencyFundCode: String, pactAgencyFundUrl: String, pactVehicleRegisters: String) {
        this.driverCaptainCode = driverCaptainCode
        this.vehicleIds = vehicleIds
        this.pactAgencyFundCode = pactAgencyFundCode
        this.pactAgencyFundUrl = pactAgencyFundUrl
        this.pactVehicleRegisters = pactVehicleRegisters
    }


    override fun initMethodName(): String {
        return "driver.apply.join.driverCaptain"
    }

    override fun needSession(): Boolean {
        return true
    }

    override fun initMethodVersion(): String {
        return "1.0"
    }

    /**
     * Every key is written whenever the map is non-null, even if setParams was never called. Null
     * fields go out as empty strings, so the server always receives all five keys. vehicleIds is
     * sent as a single string exactly as given.
     */
    override fun initNetParams(params: MutableMap<String, String>?) {
        params?.also {
            it["driverCaptainCode"] = driverCaptainCode ?: ""
        }

        params?.also {
            it["vehicleIds"] = vehicleIds ?: ""
        }

        params?.also {
            it["pactAgencyFundCode"] = pactAgencyFundCode ?: ""
        }

        params?.also {
            it["pactAgencyFundUrl"] = pactAgencyFundUrl ?: ""
        }

        params?.also {
            it["pactVehicleRegisters"] = pactVehicleRegisters ?: ""
        }
    }

    override fun initUrl(): String {
        return HttpTool.OTHER_URL
    }

}
