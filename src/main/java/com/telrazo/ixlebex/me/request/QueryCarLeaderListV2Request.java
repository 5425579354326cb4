/*
 * Calls version 2.0 of the same driverCaptain query as QueryCarLeaderListRequest, adding stock and
 * agent codes to the plate. setParam fills all four fields. initNetParams always sends the plate
 * and stock code, and sends the two optional codes only when they are non-null.
 */
package com.telrazo.ixlebex.me.request;

import android.content.Context;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.Map;

public class QueryCarLeaderListV2Request extends BaseEngine {
    String plateNumber;
    String stockCode;
    String driverCaptainCode;
    String stockAgentCode;

    public QueryCarLeaderListV2Request(Context context) {
        super(context);
    }

    public void setParam(String plateNumber,String stockCode,String driverCaptainCode,String stockAgentCode){
        this.plateNumber = plateNumber;
        this.stockCode = stockCode;
        this.driverCaptainCode = driverCaptainCode;
        this.stockAgentCode = stockAgentCode;
    }

    @Override
    protected void initNetParams(Map map) {
        map.put("plateNumber",plateNumber);
        map.put("stockCode",stockCode);
        // Only null is tested here, not emptiness, so an empty string is still sent as
        // driverCaptainCode; the same holds for stockAgentCode below.
        if(driverCaptainCode != null){
            map.put("driverCaptainCode",driverCaptainCode);
        }
        if(stockAgentCode != null){
            map.put("stockAgentCode",stockAgentCode);
        }
    }

    @Override
    protected String initUrl() {
        return HttpTool.OTHER_URL;
    }

    @Override
    protected String initMethodName() {
        return "collect.fare.driverCaptain.query";
    }

    @Override
    protected String initMethodVersion() {
        return "2.0";
    }

    @Override
    protected boolean needSession() {
        return true;
    }
}
