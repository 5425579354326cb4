/*
 * Builds one session-bound request whose remote method and parameter set both depend on the type
 * given to the constructor. Callers choose the type, fill fields through one of the two setParam
 * overloads, and the base engine then reads the overridden init methods and needSession to
 * assemble the call to HttpTool.OTHER_URL.
 */
package com.telrazo.ixlebex.me.request;

import android.content.Context;
import android.text.TextUtils;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.Map;

public class UpdateCarCertifyInfoRequest extends BaseEngine {

    String vehicleId;

    String captainVehicleId;

    String certifyFiles;

    /**
     * Compared against SINGLE, MULTIPLE and REPAIR in both initNetParams and initMethodName, so it
     * must be fixed before the request is sent.
     */
    public  int type;

    public static int SINGLE = 1;

    public static int MULTIPLE = 2;

    public static int REPAIR = 3; //资质材料修改

    public UpdateCarCertifyInfoRequest(Context context, int type) {
        super(context);
        this.type = type;
    }

    public void setParam(String vehicleId, String certifyFiles) {
        this.vehicleId = vehicleId;
        this.certifyFiles = certifyFiles;
    }

    public void setParam(String captainVehicleId) {
        this.captainVehicleId = captainVehicleId;
    }

    @Override
    protected void initNetParams(Map params) {
        // SINGLE and MULTIPLE key the call by vehicleId, while every other type, REPAIR included,
        // sends captainVehicleId instead. certifyFiles is added only when non-empty, so null or ""
        // leaves the key out entirely.
        if (type == SINGLE||type == MULTIPLE) {
            params.put("vehicleId", vehicleId);
            if (!TextUtils.isEmpty(certifyFiles)) {
                params.put("certifyFiles", certifyFiles);
            }
        } else {
            params.put("captainVehicleId", captainVehicleId);
            if (!TextUtils.isEmpty(certifyFiles)) {
                params.put("certifyFiles", certifyFiles);
            }
        }
    }


    @Override
    protected String initMethodName() {
        if (type == SINGLE) {
            return "driverCaptain.captainVehicle.modifyCache";
        } else if (type == MULTIPLE) {
            return "driverCaptain.captainVehicle.batchModifyCache";
        } else if (type == REPAIR) {
            return "driverCaptain.repairCertify.upload";
        } else {
            return "";
        }
    }

    @Override
    protected String initMethodVersion() {
        return "1.0";
    }

    @Override
    protected boolean needSession() {
        return true;
    }

    @Override
    protected String initUrl() {
        return HttpTool.OTHER_URL;
    }
}
