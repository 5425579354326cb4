/*
 * Asks for the current auto-accept state through method driverCaptain.autoaccept.info, version
 * 1.0, on HttpTool.OTHER_URL with a session.
 */
package com.telrazo.ixlebex.me.request

import android.content.Context

import com.telrazo.ixlebex.base.BaseEngine
import com.telrazo.ixlebex.base.BaseRequestParams
import com.telrazo.ixlebex.net.HttpTool

/**
 * 查询自动接受状态
 */
class QueryAutoAcceptRequest(context: Context) : BaseEngine<BaseRequestParams>(context) {

    override fun initUrl(): String  = HttpTool.OTHER_URL

    /**
     * Kept empty because this request adds no parameters of its own.
     */
    override fun initNetParams(maps: MutableMap<String, String>?) {  }

    override fun initMethodName(): String = "driverCaptain.autoaccept.info"

    override fun initMethodVersion()= "1.0"

    override fun needSession()= true
}
