/*
 * Builds the session-bound request for method driver.applyjoin.showprotocol, version 1.0, on
 * HttpTool.OTHER_URL; setParams stores captainCode and vehicleIds, and initNetParams writes them
 * into the parameter map.
 */
package com.telrazo.ixlebex.me.request

import android.content.Context

import com.telrazo.ixlebex.base.BaseEngine
import com.telrazo.ixlebex.base.BaseRequestParams
import com.telrazo.ixlebex.net.HttpTool

class QueryApplyAgreementRequest(context: Context) : BaseEngine<BaseRequestParams>(context) {

    private var vehicleIds: String = ""
    private var captainCode: String = ""

    /**
     * Call before initNetParams runs; otherwise both parameters are written as their empty-string
     * defaults.
     */
    fun setParams(vehicleIds: String, captainCode: String) {
        this.vehicleIds = vehicleIds
        this.captainCode = captainCode
    }

    override fun initUrl(): String {
        return HttpTool.OTHER_URL
    }

    /**
     * When maps is null, nothing is written and no error is raised.
     */
    override fun initNetParams(maps: MutableMap<String, String>?) {
        maps?.set("captainCode", captainCode)
        maps?.set("vehicleIds", vehicleIds)
    }

    override fun initMethodName(): String {
        return "driver.applyjoin.showprotocol"
    }

    override fun initMethodVersion(): String {
        return "1.0"
    }

    override fun needSession(): Boolean {
        return true
    }
}
