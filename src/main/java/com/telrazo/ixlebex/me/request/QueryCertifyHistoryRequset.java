/*
 * Pages through proof-material records within a time window. setParam stores the offset, page size
 * and the two time bounds, and initNetParams sends all four as decimal strings.
 */
package com.telrazo.ixlebex.me.request;

import android.content.Context;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.Map;

public class QueryCertifyHistoryRequset extends BaseEngine {
    int start;
    int limit;
    long startTime;
    long endTime;

    public QueryCertifyHistoryRequset(Context context) {
        super(context);
    }


    public void setParam(int start,int limit,long startTime,long endTime){
        this.start = start;
        this.limit = limit;
        this.startTime = startTime;
        this.endTime = endTime;
    }
    @Override
    protected void initNetParams(Map map) {
        // All four values are always sent, so if setParam was never called each goes out as "0".
        // For example, setParam(20, 10, a, b) yields start "20" and limit "10".
        map.put("start","" + start);
        map.put("limit","" + limit);
        map.put("startTime","" + startTime);
        map.put("endTime","" + endTime);
    }

    @Override
    protected String initUrl() {
        return HttpTool.OTHER_URL;
    }

    @Override
    protected String initMethodName() {
        return "driverCaptain.proofMaterial.record.query";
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
