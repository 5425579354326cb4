/*
 * Fetches one application record by id through "driver.apply.detail", version "1.0", at
 * HttpTool.OTHER_URL with a session.
 */
package com.telrazo.ixlebex.me.request

import android.content.Context

import com.telrazo.ixlebex.base.BaseEngine
import com.telrazo.ixlebex.base.BaseRequestParams
import com.telrazo.ixlebex.net.HttpTool

class ApplyHistroyDetailRequest(context: Context) : BaseEngine<BaseRequestParams>(context) {

    var id: Int? = 0

    fun setParams(id: Int) {
        this.id = id
    }

    /**
     * id is nullable, so toString sends "null" if it was cleared, and "0" if setParams was never
     * called.
     */
    override fun initNetParams(params: MutableMap<String, String>?) {
        params?.also {
            it["id"] = id.toString()
        }

    }

    override fun initUrl(): String {
        return HttpTool.OTHER_URL
    }

    override fun initMethodName(): String {
        return "driver.apply.detail"
    }

    override fun initMethodVersion(): String {
        return "1.0"
    }

    override fun needSession(): Boolean {
        return true
    }
}
