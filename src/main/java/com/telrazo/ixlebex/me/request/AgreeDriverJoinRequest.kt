/*
 * Sends the "driverCaptain.agree.driver.join" call, version "1.0", to HttpTool.OTHER_URL with a
 * session, carrying the one relationId set through setParams.
 */
package com.telrazo.ixlebex.me.request

import android.content.Context

import com.telrazo.ixlebex.base.BaseEngine
import com.telrazo.ixlebex.base.BaseRequestParams
import com.telrazo.ixlebex.net.HttpTool

class AgreeDriverJoinRequest (context: Context) : BaseEngine<BaseRequestParams>(context) {

    var relationId: String? = ""

    fun setParams(relationId: String) {
        this.relationId = relationId
    }


    override fun initMethodName(): String {
        return "driverCaptain.agree.driver.join"
    }

    override fun needSession(): Boolean {
        return true
    }

    override fun initMethodVersion(): String {
        return "1.0"
    }

    override fun initUrl(): String {
        return HttpTool.OTHER_URL
    }

    /**
     * A null map is left alone. A null relationId is sent as an empty string, so the key is always
     * present.
     */
    override fun initNetParams(params: MutableMap<String, String>?) {
        params?.also {
            it["relationId"] = relationId ?: ""
        }
    }

}
