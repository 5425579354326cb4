/*
 * Builds the session-bound request for method driver.search.driverCaptain, version 1.0, on
 * HttpTool.OTHER_URL, sending one keyword.
 */
package com.telrazo.ixlebex.me.request

import android.content.Context

import com.telrazo.ixlebex.base.BaseEngine
import com.telrazo.ixlebex.base.BaseRequestParams
import com.telrazo.ixlebex.net.HttpTool

/**
 * 搜索车队长
 */
class SearchCarLeaderRequest(context: Context) : BaseEngine<BaseRequestParams>(context) {

    /**
     * Nullable and public, so it can be assigned null directly.
     */
    var keyword :String? = ""

    fun setParams(keyword :String){
        this.keyword = keyword
    }

    override fun initUrl(): String {
        return HttpTool.OTHER_URL
    }

    override fun initNetParams(maps: MutableMap<String, String>?) {
        // A null keyword is sent as an empty string rather than leaving the key out.
        maps?.set("keyword",keyword ?: "")
    }

    override fun initMethodName(): String {
        return "driver.search.driverCaptain"
    }
    override fun initMethodVersion(): String {
       return "1.0"
    }
    override fun needSession(): Boolean {
        return true
    }
}
