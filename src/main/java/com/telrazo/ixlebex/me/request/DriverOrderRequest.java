/*
 * Parameters for a session-bound, paged driverCaptain.order.list.driver call, version 1.0, on
 * OTHER_URL, filtered by driver code and plate number. The date range is optional and is set
 * through setTime after construction.
 */
package com.telrazo.ixlebex.me.request;

import android.content.Context;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.Map;

public class DriverOrderRequest extends BaseEngine{
    String driverCode;
    int start;
    int limit;
    String startDate;
    String endDate;
    String plateNumber;

    public DriverOrderRequest(Context context, int start, int limit, String driverCode, String plateNumber) {
        super(context);
        this.driverCode =  driverCode;
        this.start = start;
        this.limit = limit;
        this.plateNumber = plateNumber;
    }

    public void setTime(String start,String end){
        this.startDate = start;
        this.endDate = end;
    }

    @Override
    protected void initNetParams(Map params) {
        // Every key is put unconditionally: start and limit as text and the strings as given, so
        // without setTime the dates go into the map as null.
        params.put("start",""+start);
        params.put("limit",""+limit);
        params.put("driverCode",driverCode);
        params.put("startDate",startDate);
        params.put("endDate",endDate);
        params.put("plateNumber",plateNumber);

    }

    @Override
    protected String initUrl() {
        return HttpTool.OTHER_URL;
    }

    @Override
    protected String initMethodName() {
        return "driverCaptain.order.list.driver";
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
