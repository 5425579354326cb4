/*
 * Builds the order-summary call for one type and date range, optionally narrowed to one company.
 * The constructor stores the values, and initNetParams puts them into the map under the keys the
 * server method reads.
 */
package com.telrazo.ixlebex.me.request;

import android.content.Context;
import android.text.TextUtils;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.Map;

public class OrderStatisticsRequest extends BaseEngine {
    int type;
    String beginDate;
    String endDate;
    String companyCode;
    public OrderStatisticsRequest(Context context,int type,String beginDate,String endDate,String companyCode) {
        super(context);
        this.type = type;
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.companyCode = companyCode;
    }
    @Override
    protected void initNetParams(Map map) {
        map.put("type",type+"");
        // Unlike companyCode, both dates are put without an emptiness check, so a null or empty
        // date is passed through as given.
        map.put("beginDate",beginDate);
        map.put("endDate",endDate);
        if(!TextUtils.isEmpty(companyCode)){
            map.put("companyCode",companyCode);
        }
    }

    @Override
    protected String initUrl() {
        return HttpTool.OTHER_URL;
    }

    @Override
    protected String initMethodName() {
        return "driverCaptain.order.summary";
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
