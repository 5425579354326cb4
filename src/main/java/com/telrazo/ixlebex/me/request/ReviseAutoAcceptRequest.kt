/*
 * Sends a new auto-accept value through method driverCaptain.autoaccept.edit, version 1.0, on
 * HttpTool.OTHER_URL with a session.
 */
package com.telrazo.ixlebex.me.request

import android.content.Context

import com.telrazo.ixlebex.base.BaseEngine
import com.telrazo.ixlebex.base.BaseRequestParams
import com.telrazo.ixlebex.net.HttpTool

/**
 * 修改自动接受状态
 */
class ReviseAutoAcceptRequest(context: Context) : BaseEngine<BaseRequestParams>(context) {

    /**
     * Defaults to 0 until setParams overwrites it.
     */
    var autoAccept  = 0
    fun setParams(autoAccept :Int){
        this.autoAccept = autoAccept
    }

    override fun initUrl(): String = HttpTool.OTHER_URL

    override fun initNetParams(maps: MutableMap<String, String>?) {
        // The Int is sent as decimal text, for example 1 becomes "1".
        maps?.set("autoAccept",autoAccept.toString())
    }

    override fun initMethodName(): String = "driverCaptain.autoaccept.edit"

    override fun initMethodVersion() = "1.0"

    override fun needSession() = true
}
