/*
 * Builds the session-bound request for method drivercaptain.info.byqrcode, version 1.0, on
 * HttpTool.OTHER_URL, sending the stored qrCodeInfo.
 */
package com.telrazo.ixlebex.me.request

import android.content.Context

import com.telrazo.ixlebex.base.BaseEngine
import com.telrazo.ixlebex.base.BaseRequestParams
import com.telrazo.ixlebex.net.HttpTool

/**
 * 根据二维码信息查询车队长
 */
class QueryCarLeaderByQrcodeRequest(context: Context) : BaseEngine<BaseRequestParams>(context) {

    /**
     * Public and nullable, so callers may assign null directly rather than through setParams.
     */
    var qrCodeInfo :String? = ""

    fun setParams(qrCodeInfo :String){
        this.qrCodeInfo = qrCodeInfo
    }

    override fun initUrl(): String {
        return HttpTool.OTHER_URL
    }

    override fun initNetParams(maps: MutableMap<String, String>?) {
        // A null qrCodeInfo is sent as an empty string, so the key is always present whenever maps
        // is non-null.
        maps?.set("qrCodeInfo",qrCodeInfo ?: "")
    }

    override fun initMethodName(): String {
        return "drivercaptain.info.byqrcode"
    }
    override fun initMethodVersion(): String {
        return "1.0"
    }
    override fun needSession(): Boolean {
        return true
    }
}
