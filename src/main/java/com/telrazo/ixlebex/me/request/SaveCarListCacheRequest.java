/*
 * Uploads a vehicle list, passed in as a single string, through
 * driverCaptain.captainVehicle.saveCache at version 1.0 with a session.
 */
package com.telrazo.ixlebex.me.request;

import android.content.Context;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.Map;

public class SaveCarListCacheRequest extends BaseEngine {

    String dtoListStr;

    public SaveCarListCacheRequest(Context context) {
        super(context);
    }

    /**
     * Must be called before initNetParams runs. The string is sent unchanged under dtoListStr, and
     * is null if this was never set.
     */
    public void setParam(String dtoListStr){
        this.dtoListStr = dtoListStr;
    }

    @Override
    protected void initNetParams(Map map) {
        map.put("dtoListStr",dtoListStr);
    }

    @Override
    protected String initUrl() {
        return HttpTool.OTHER_URL;
    }

    @Override
    protected String initMethodName() {
        return "driverCaptain.captainVehicle.saveCache";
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
