/*
 * Fetches one vehicle detail record by id and state, choosing between two server methods by the
 * type passed to the constructor.
 */
package com.telrazo.ixlebex.me.request;

import android.content.Context;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.Map;

public class QueryDriverDetailRequest extends BaseEngine {
    /**
     * Type codes for the constructor. Only DRIVER is tested in initMethodName, so LEADER and every
     * other value fall to the joined-vehicle branch.
     */
    public static int DRIVER = 1;
    public static int LEADER = 2;
    int type;
    String id;
    int state;

    public QueryDriverDetailRequest(Context context,int type, String id,int state) {
        super(context);
        this.type = type;
        this.id = id;
        this.state = state;
    }

    @Override
    protected void initNetParams(Map map) {
        // Both keys are always put; state becomes its decimal string, so state 1 is sent as "1".
        map.put("id", id);
        map.put("state", state+"");
    }

    @Override
    protected String initMethodName() {
        if(type == DRIVER){
            return "driverCaptain.myCaptainVehicleDetail";
        }else{
            return "driverCaptain.joinCaptainVehicleDetail";
        }
    }

    @Override
    protected String initUrl() {
        return HttpTool.OTHER_URL;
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
