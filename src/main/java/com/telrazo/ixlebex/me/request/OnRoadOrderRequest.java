/*
 * Paged parameters for the session-bound driverCaptain.order.list.inroad call, version 1.0, on
 * OTHER_URL, fixed at construction.
 */
package com.telrazo.ixlebex.me.request;

import android.content.Context;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.Map;

public class OnRoadOrderRequest extends BaseEngine{

    int start;
    int limit;


    public OnRoadOrderRequest(Context context, int start, int limit) {
        super(context);
        this.start = start;
        this.limit = limit;
    }

    @Override
    protected void initNetParams(Map params) {
        // Both values are always sent as text without any check, so start 0 and limit 0 go out as
        // "0".
        params.put("start",""+start);
        params.put("limit",""+limit);
    }

    @Override
    protected String initUrl() {
        return HttpTool.OTHER_URL;
    }

    @Override
    protected String initMethodName() {
        return "driverCaptain.order.list.inroad";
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
