/*
 * Builds the paged order-list call. The constructor captures every filter once, and initNetParams
 * copies them into the parameter map as strings, leaving out blank date and company filters. The
 * other hooks fix the URL, method name, version and session need.
 */
package com.telrazo.ixlebex.me.request;

import android.content.Context;
import android.text.TextUtils;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.Map;

public class OrderRequest extends BaseEngine{
    int type;
    String startDate;
    String endDate;
    String companyCode;
    int start;
    int limit;
    public OrderRequest(Context context,int type,String startDate,String endDate,String companyCode,int start,int limit) {
        super(context);
        this.type = type;
        this.startDate = startDate;
        this.endDate = endDate;
        this.companyCode = companyCode;
        this.start = start;
        this.limit = limit;

    }

    @Override
    protected void initNetParams(Map map) {
        // Integers become decimal strings by concatenation, so type 2 becomes "2". Type, start and
        // limit are always sent, even when 0.
        map.put("type",type+"");
        // TextUtils.isEmpty treats null and "" alike, so an unset date or company code is left out
        // rather than sent empty.
        if(!TextUtils.isEmpty(startDate)){
            map.put("startDate",startDate);
        }
        if(!TextUtils.isEmpty(endDate)){
            map.put("endDate",endDate);
        }
        if(!TextUtils.isEmpty(companyCode)){
            map.put("companyCode",companyCode);
        }
        map.put("start",start+"");
        map.put("limit",limit+"");

    }

    @Override
    protected String initUrl() {
        return HttpTool.OTHER_URL;
    }

    @Override
    protected String initMethodName() {
        return "driverCaptain.order.list";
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
