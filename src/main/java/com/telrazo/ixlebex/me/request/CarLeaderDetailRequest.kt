/*
 * Queries one driver captain's details through "driverCaptain.detail.query", version "1.0", at
 * HttpTool.OTHER_URL with a session, keyed by the driverCaptainCode from setParams.
 */
package com.telrazo.ixlebex.me.request

import android.content.Context

import com.telrazo.ixlebex.base.BaseEngine
import com.telrazo.ixlebex.base.BaseRequestParams
import com.telrazo.ixlebex.net.HttpTool

class CarLeaderDetailRequest(context: Context) : BaseEngine<BaseRequestParams>(context) {

    var driverCaptainCode: String? = ""

    fun setParams(driverCaptainCode: String) {
        this.driverCaptainCode = driverCaptainCode
    }


    override fun initMethodName(): String {
        return  "driverCaptain.detail.query"
    }

    /**
     * The code key is always present when the map is non-null. It holds the empty default if
     * setParams was not called, or an empty string if the field was set to null.
     */
    override fun initNetParams(params: MutableMap<String, String>?) {
        params?.also {
            it["driverCaptainCode"] = driverCaptainCode ?: ""
        }
    }

    override fun initUrl(): String {
        return HttpTool.OTHER_URL
    }

    override fun initMethodVersion(): String {
        return "1.0"
    }

    override fun needSession(): Boolean {
        return true
    }


}
