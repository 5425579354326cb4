/*
 * Requests the vehicle cache list through driverCaptain.captainVehicle.getCacheList, with a
 * session and no parameters. SaveCarListCacheRequest calls saveCache in the same
 * driverCaptain.captainVehicle group.
 */
package com.telrazo.ixlebex.me.request;

import android.content.Context;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.Map;

public class QueryCarListCacheRequest extends BaseEngine {

    public QueryCarListCacheRequest(Context context) {
        super(context);
    }

    @Override
    protected String initUrl() {
        return HttpTool.OTHER_URL;
    }

    @Override
    protected String initMethodName() {
        return "driverCaptain.captainVehicle.getCacheList";
    }

    @Override
    protected String initMethodVersion() {
        return "1.0";
    }

    /**
     * Adds no entries to the map.
     */
    @Override
    protected void initNetParams(Map map) {

    }

    @Override
    protected boolean needSession() {
        return true;
    }

}
