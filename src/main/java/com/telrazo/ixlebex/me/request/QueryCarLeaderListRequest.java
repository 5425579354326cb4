/*
 * Queries collect.fare.driverCaptain.query at version 1.0 by plate number. The plate is given
 * through setParam after construction, and initNetParams reads it.
 */
package com.telrazo.ixlebex.me.request;

import android.content.Context;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.Map;

public class QueryCarLeaderListRequest extends BaseEngine {
    String plateNumber;

    public QueryCarLeaderListRequest(Context context) {
        super(context);
    }

    /**
     * Must be called before initNetParams runs; otherwise plateNumber is still null when it is put
     * into the map.
     */
    public void setParam(String plateNumber){
        this.plateNumber = plateNumber;
    }

    @Override
    protected void initNetParams(Map map) {
        map.put("plateNumber",plateNumber);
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
        return "1.0";
    }

    @Override
    protected boolean needSession() {
        return true;
    }
}
