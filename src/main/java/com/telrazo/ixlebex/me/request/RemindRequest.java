/*
 * Sends a join-vehicle-team reminder, choosing single or batch mode from which fields setParam
 * filled. Each of the three values is sent only when non-empty. initMethodName inspects the same
 * fields, so setParam must run before both hooks.
 */
package com.telrazo.ixlebex.me.request;

import android.content.Context;
import android.text.TextUtils;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.Map;

public class RemindRequest extends BaseEngine {
    String userCode;
    String vehicleId;
    String id;

    public RemindRequest(Context context) {
        super(context);
    }

    public void setParam(String userCode,String vehicleId,String id){
        this.userCode = userCode;
        this.vehicleId = vehicleId;
        this.id = id;
    }

    @Override
    protected void initNetParams(Map map) {
        if(!TextUtils.isEmpty(vehicleId)){
            map.put("vehicleId",vehicleId);
        }
        if(!TextUtils.isEmpty(userCode)){
            map.put("userCode",userCode);
        }
        if(!TextUtils.isEmpty(id)){
            map.put("id",id);
        }
    }

    @Override
    protected String initMethodName() {
        // Batch is chosen only when both userCode and vehicleId are null or empty. For example,
        // setParam(null, null, "7") sends just id to the batch method, while any non-empty
        // userCode or vehicleId selects the single method.
        if(TextUtils.isEmpty(userCode) && TextUtils.isEmpty(vehicleId)){
            return "remind.join.vehicle.team.batch";
        }else{
            return "remind.join.vehicle.team";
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
