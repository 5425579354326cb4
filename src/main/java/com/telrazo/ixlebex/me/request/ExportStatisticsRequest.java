/*
 * Parameters for the session-bound driverCaptain.order.export call, version 1.0, on OTHER_URL. It
 * carries an email address, an export type and a date range, plus an optional company code set
 * through setCmyCode.
 */
package com.telrazo.ixlebex.me.request;

import android.content.Context;
import android.text.TextUtils;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.Map;

public class ExportStatisticsRequest extends BaseEngine {
    String email;
    int type;//导出类型

    String companyCode;
    String beginDate; //开始时间
    String endDate;//结束时间

    public ExportStatisticsRequest(Context context, String email,int type, String begin, String end) {
        super(context);
        this.email = email;
        this.type = type;
        this.beginDate = begin;
        this.endDate = end;
    }
    public void setCmyCode(String companyCode){
        this.companyCode = companyCode;
    }

    @Override
    protected void initNetParams(Map params) {
        // Each value is sent only when set: empty strings are dropped and type 0 is left out, e.g.
        // type 0 with only an email sends just the email.
        if(!TextUtils.isEmpty(email)){
            params.put("email",email);
        }
        if(type!=0){
            params.put("type",""+type);
        }
        if(!TextUtils.isEmpty(beginDate)){
            params.put("beginDate",beginDate);
        }
        if(!TextUtils.isEmpty(endDate)){
            params.put("endDate",endDate);
        }
        if(!TextUtils.isEmpty(companyCode)){
            params.put("companyCode",companyCode);
        }
    }

    @Override
    protected String initUrl() {
        return HttpTool.OTHER_URL;
    }

    @Override
    protected String initMethodName() {
        return "driverCaptain.order.export";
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
