/*
 * Paged parameters for the session-bound driverCaptain.leisure.vehicle.list call, version 1.0, on
 * OTHER_URL, fixed at construction.
 */
package com.telrazo.ixlebex.me.request;

import android.content.Context;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.Map;

/**
 * 获取车队空闲车辆
 */

public class IdleCarRequest extends BaseEngine {
    int start;
    int limit;
    public IdleCarRequest(Context context, int start, int limit) {
        super(context);
        this.start = start;
        this.limit = limit;
    }

    @Override
    protected void initNetParams(Map params) {
        // start and limit are always sent as decimal text, e.g. start 20 and limit 10 become "20"
        // and "10".
        params.put("start",""+start);
        params.put("limit",""+limit);
    }

    @Override
    protected String initUrl() {
        return HttpTool.OTHER_URL;
    }

    @Override
    protected String initMethodName() {
        return "driverCaptain.leisure.vehicle.list";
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
