/*
 * Parameters for the session-bound proofMaterial.relate.captainVehicle.query call, version 1.0, on
 * OTHER_URL, whose only parameter is the vehicleMemberListId given to the constructor.
 */
package com.telrazo.ixlebex.me.request;

import android.content.Context;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.Map;

public class HistoryDriverListRequest extends BaseEngine {
    String vehicleMemberListId;

    public HistoryDriverListRequest(Context context, String vehicleMemberListId) {
        super(context);
        this.vehicleMemberListId = vehicleMemberListId;
    }

    @Override
    protected void initNetParams(Map map) {
        // Put without an emptiness check, so a null id goes into the map as null.
        map.put("vehicleMemberListId",vehicleMemberListId);
    }

    @Override
    protected String initUrl() {
        return HttpTool.OTHER_URL;
    }

    @Override
    protected String initMethodName() {
        return "proofMaterial.relate.captainVehicle.query";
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
