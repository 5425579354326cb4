/*
 * Parameters for a session-bound call, version 1.0, on OTHER_URL, whose method name depends on the
 * type chosen at construction. AGREE maps to driverCaptain.join; any other value, including the
 * default 0 from the one-argument constructor, maps to driverCaptain.refuse. One setParam overload
 * carries the contract codes and image addresses, the other only id and state. Every empty string
 * is left out of the map.
 */
package com.telrazo.ixlebex.me.request;

import android.content.Context;
import android.text.TextUtils;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.Map;

/**
 * 操作车队的请求，同意或拒绝加入车队
 */
public class OprateCarGroupRequest extends BaseEngine {
    // 合作记录的id
    String id;
    //签约代码
    String pactAgencyFundCode;
    //签约图片地址
    String pactAgencyFundUrl;
    //准运证编号
    String pactVehicleRegisterCode;
    //准用证图片地址
    String pactVehicleRegisterUrl;
    /**
     * Sent on every call; unlike type, it does not affect which method name is used.
     */
    int state;
    public static int REFUSE = 2;
    public static int AGREE = 1;
    int type;
    public OprateCarGroupRequest(Context context) {
        super(context);
    }
    /**
     * The argument is compared only with AGREE in initMethodName; REFUSE is never checked, so any
     * other value sends a refusal.
     */
    public OprateCarGroupRequest(Context context, int argeeOrRefuseState) {
        super(context);
        this.type = argeeOrRefuseState;
    }

    public void setParam(String id,String pactAgencyFundCode,String pactAgencyFundUrl,String pactVehicleRegisterCode,String pactVehicleRegisterUrl,int state){
        this.id = id;
        this.pactAgencyFundCode = pactAgencyFundCode;
        this.pactAgencyFundUrl = pactAgencyFundUrl;
        this.pactVehicleRegisterCode = pactVehicleRegisterCode;
        this.pactVehicleRegisterUrl = pactVehicleRegisterUrl;
        this.state = state;
    }
    /**
     * Leaves the four contract fields untouched, so values from an earlier call to the longer
     * overload are still sent.
     */
    public void setParam(String id,int state){
        this.id = id;
        this.state = state;
    }

    @Override
    protected void initNetParams(Map params) {
        if(!TextUtils.isEmpty(id)){
            params.put("id",id);
        }
        if(!TextUtils.isEmpty(pactAgencyFundCode)){
            params.put("pactAgencyFundCode",pactAgencyFundCode);
        }
        if(!TextUtils.isEmpty(pactAgencyFundUrl)){
            params.put("pactAgencyFundUrl",pactAgencyFundUrl);
        }
        if(!TextUtils.isEmpty(pactVehicleRegisterCode)){
            params.put("pactVehicleRegisterCode",pactVehicleRegisterCode);
        }
        if(!TextUtils.isEmpty(pactVehicleRegisterUrl)){
            params.put("pactVehicleRegisterUrl",pactVehicleRegisterUrl);
        }
        // state is always sent, as "0" when no setParam was called.
        params.put("state",""+state);
    }

    @Override
    protected String initMethodName() {
        if(type == AGREE){
            return "driverCaptain.join";
        }else{
            return "driverCaptain.refuse";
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
