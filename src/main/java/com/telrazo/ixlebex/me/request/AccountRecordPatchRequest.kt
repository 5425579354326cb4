/*
 * Holds filters for an account record query and writes them into the request map for the
 * "account.collection.record" method, version "2.0", at HttpTool.OTHER_URL with a session
 * required. Callers can set fields directly or chain the setters, since each setter returns this.
 * initNetParams then adds only the filters that carry a value, plus paging.
 */
package com.telrazo.ixlebex.me.request

import android.content.Context
import android.text.TextUtils

import com.telrazo.ixlebex.base.BaseEngine
import com.telrazo.ixlebex.base.BaseRequestParams
import com.telrazo.ixlebex.net.HttpTool

/**
 * 账户记录查询请求
 */
class AccountRecordPatchRequest(context: Context) : BaseEngine<BaseRequestParams>(context) {
    var accountNum: String? = null
    var keyWords: String? = null
    var startDate: String? = null
    var endDate: String? = null
    var start: Int = 0
    var limit: Int = 0
    var transStatus: Int = 0
    var transferDate: Long = 0L

    fun setAccountNumber(accountNum: String): AccountRecordPatchRequest {
        this.accountNum = accountNum
        return this
    }

    fun setkeyWords(keyWords: String): AccountRecordPatchRequest {
        this.keyWords = keyWords
        return this
    }

    fun setTime(startDate: String?, endDate: String?): AccountRecordPatchRequest {
        this.startDate = startDate
        this.endDate = endDate
        return this
    }

    /**
     * Stores both paging values together, so start and limit are always set as a pair through this
     * setter.
     */
    fun setStartLimit(start: Int, limit: Int): AccountRecordPatchRequest {
        this.limit = limit
        this.start = start
        return this
    }

    fun setLastTransTime(transferDate: Long): AccountRecordPatchRequest {
        this.transferDate = transferDate
        return this
    }

    fun setStatus(transStatus: Int): AccountRecordPatchRequest {
        this.transStatus = transStatus
        return this
    }


    override fun initMethodName(): String {
        return "account.collection.record"
    }

    override fun needSession(): Boolean {
        return true
    }

    override fun initMethodVersion(): String {
        return "2.0"
    }

    override fun initUrl(): String {
        return HttpTool.OTHER_URL
    }

    /**
     * Text filters are added only when non-null and non-empty, so the !! after each check cannot
     * fail. transferDate and transStatus use 0 to mean unset and are left out. start and limit are
     * always written. For example, with only start=20 and limit=10 set, the map gains just
     * start="20" and limit="10".
     */
    override fun initNetParams(map: MutableMap<String, String>) {
        if (!TextUtils.isEmpty(accountNum))
            map.put("accountNum", accountNum!!)
        if (!TextUtils.isEmpty(keyWords))
            map.put("keyWords", keyWords!!)
        if (!TextUtils.isEmpty(startDate))
            map.put("startDate", startDate!!)
        if (!TextUtils.isEmpty(endDate))
            map.put("endDate", endDate!!)
        if (transferDate != 0L)
            map.put("transferDate", transferDate.toString())
        map.put("start", "" + start.toString())
        map.put("limit", "" + limit.toString())
        if (transStatus != 0)
            map.put("transStatus", "" + transStatus.toString())

    }
}
