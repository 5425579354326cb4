/*
 * Sends the four values given to the constructor as the parameters of the session-bound
 * driverCaptain.showprotocol call, version 1.0, on OTHER_URL.
 */
package com.telrazo.ixlebex.me.request;

import android.content.Context;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.Map;

public class AgreeContractNoRequest extends BaseEngine {

    String vehicleId;
    String captainCode;
    String id;
    String state;

    public AgreeContractNoRequest(Context context, String vehicleId, String captainCode, String id, String state) {
        super(context);
        this.vehicleId = vehicleId;
        this.captainCode = captainCode;
        this.id = id;
        this.state = state;
    }

    @Override
    protected void initNetParams(Map map) {
        // No value is checked, so a null argument is put into the map as null.
        map.put("vehicleId",vehicleId);
        map.put("captainCode",captainCode);
        map.put("id",id);
        map.put("state",state);

    }

    @Override
    protected String initUrl() {
        return HttpTool.OTHER_URL;
    }

    @Override
    protected String initMethodName() {
        return "driverCaptain.showprotocol";
    }

    @Override
    protected String initMethodVersion() {
        return "1.0";
    }

    @Override
    protected boolean needSession() {
        return true;
    }

    public void setParam(){

    }
}
