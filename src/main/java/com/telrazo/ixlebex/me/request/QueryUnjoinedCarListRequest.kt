/*
 * Builds the session-bound request for method driver.apply.vehicle.list, version 1.0, on
 * HttpTool.OTHER_URL, sending the captain code stored by setParams.
 */
package com.telrazo.ixlebex.me.request

import android.content.Context

import com.telrazo.ixlebex.base.BaseEngine
import com.telrazo.ixlebex.base.BaseRequestParams
import com.telrazo.ixlebex.net.HttpTool

/**
 * 查询未加入的车辆列表
 */
class QueryUnjoinedCarListRequest(context: Context) : BaseEngine<BaseRequestParams>(context) {

    private var driverCaptainCode: String = ""

    /**
     * Call before initNetParams runs; otherwise driverCaptainCode is sent as an empty string.
     */
    fun setParams(driverCaptainCode :String){
        this.driverCaptainCode = driverCaptainCode
    }

    override fun initUrl(): String {
        return HttpTool.OTHER_URL
    }

    override fun initNetParams(maps: MutableMap<String, String>?) {
         // This is the only parameter; when maps is null, nothing is written.
         maps?.set("driverCaptainCode",driverCaptainCode)
    }

    override fun initMethodName(): String {
        return "driver.apply.vehicle.list"
    }

    override fun initMethodVersion(): String {
        return "1.0"
    }

    override fun needSession(): Boolean {
        return true
    }
}
