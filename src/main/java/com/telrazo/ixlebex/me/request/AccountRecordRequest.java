/*
 * Builds the parameters for a session-bound search of collection account records: method
 * account.collection.record.search, version 1.0, on OTHER_URL. Callers chain the setters, each of
 * which returns this. initNetParams then copies the fields that are set into the map it is given.
 */
package com.telrazo.ixlebex.me.request;

import android.content.Context;
import android.text.TextUtils;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.Map;

public class AccountRecordRequest extends BaseEngine {
    String accountNum;
    String keyWords;
    String startDate;
    String endDate;
    /**
     * Paging values; both are always sent, even when left at 0.
     */
    int start;
    int limit;
    int transStatus;//转账状态 0为全部  2为转账失败 3 为转账处理中

    public AccountRecordRequest(Context context) {
        super(context);
    }

    public AccountRecordRequest setAccountNumber(String accountNum){
        this.accountNum = accountNum;
        return this;
    }
    public AccountRecordRequest setkeyWords(String keyWords){
        this.keyWords = keyWords;
        return this;
    }

    public AccountRecordRequest setTime(String start,String end){
        this.startDate = start;
        this.endDate = end;
        return this;
    }
    /**
     * Takes start first and limit second, the same order as the fields they fill.
     */
    public AccountRecordRequest setStartLimit(int start,int limit){
        this.limit = limit;
        this.start = start;
        return this;
    }

    public AccountRecordRequest setTransStatus(int transStatus){
        this.transStatus = transStatus;
        return this;
    }
    @Override
    protected void initNetParams(Map map) {
        // Text filters are sent only when non-empty, so null or "" leaves the key out of the map.
        if(!TextUtils.isEmpty(accountNum)){
            map.put("accountNum",accountNum);
        }
        if(!TextUtils.isEmpty(keyWords)){
            map.put("keyWords",keyWords);
        }
        if(!TextUtils.isEmpty(startDate)){
            map.put("startDate",startDate);
        }
        if(!TextUtils.isEmpty(endDate)){
            map.put("endDate",endDate);
        }

        map.put("start",start+"");
        map.put("limit",limit+"");
        // Status 0 is left out, so no transStatus filter is sent; e.g. 2 is sent as "2".
        if(transStatus!=0){
            map.put("transStatus",transStatus+"");
        }
    }

    @Override
    protected String initUrl() {
        return HttpTool.OTHER_URL;
    }

    @Override
    protected String initMethodName() {
        return "account.collection.record.search";
    }

    @Override
    protected String initMethodVersion() {
        return "1.0";
    }

    @Override
    protected boolean needSession() {
        return true;
    }
}
