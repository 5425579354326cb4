/*
 * Builds the session-bound request for method driverCaptain.refusejoin, version 1.0, on
 * HttpTool.OTHER_URL, identified by a relationId.
 */
package com.telrazo.ixlebex.me.request

import android.content.Context

import com.telrazo.ixlebex.base.BaseEngine
import com.telrazo.ixlebex.base.BaseRequestParams
import com.telrazo.ixlebex.net.HttpTool

/**
 * 车队长拒绝加入
 */
class RefuseDriverJoinRequest(context: Context) : BaseEngine<BaseRequestParams>(context) {

    /**
     * Nullable and public, so it can be set to null without setParams.
     */
    var relationId :String? = ""

    fun setParams(relationId :String){
        this.relationId = relationId
    }

    override fun initUrl(): String {
        return HttpTool.OTHER_URL
    }

    override fun initNetParams(maps: MutableMap<String, String>?) {
         // Null becomes an empty string, so the relationId key is written whenever maps is
         // non-null.
         maps?.set("relationId",relationId ?: "")
    }

    override fun initMethodName(): String {
        return "driverCaptain.refusejoin"
    }

    override fun initMethodVersion(): String {
        return "1.0"
    }

    override fun needSession(): Boolean {
        return true
    }
}
