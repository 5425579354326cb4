/*
 * Requests a page of application records through "driver.apply.record.list", version "1.0", at
 * HttpTool.OTHER_URL with a session. Only start and limit are sent.
 */
package com.telrazo.ixlebex.me.request

import android.content.Context

import com.telrazo.ixlebex.base.BaseEngine
import com.telrazo.ixlebex.base.BaseRequestParams
import com.telrazo.ixlebex.net.HttpTool

class ApplyHistoryRequest(context: Context) : BaseEngine<BaseRequestParams>(context) {

    var start: Int? = 0
    var limit: Int? = 0

    fun setParams(start: Int, limit: Int) {
        this.start = start
        this.limit = limit
    }

    /**
     * Both values are always written when the map is non-null. Because they are nullable, a null
     * value becomes the string "null" via toString, while the defaults send "0".
     */
    override fun initNetParams(params: MutableMap<String, String>?) {
        params?.also {
            it["start"] = start.toString()
        }

        params?.also {
            it["limit"] = limit.toString()
        }
    }

    override fun initUrl(): String {
        return HttpTool.OTHER_URL
    }

    override fun initMethodName(): String {
        return "driver.apply.record.list"
    }

    override fun initMethodVersion(): String {
        return "1.0"
    }

    override fun needSession(): Boolean {
        return true
    }
}
