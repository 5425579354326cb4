/*
 * Fetches the detail of one order, identified by the order number passed to the constructor,
 * through driverCaptain.order.detail at version 1.0 with a session.
 */
package com.telrazo.ixlebex.me.request;

import android.content.Context;
import android.text.TextUtils;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.Map;

public class QueryOrderDetailRequest extends BaseEngine {
    String orderNumber;
    public QueryOrderDetailRequest(Context context,String orderNumber) {
        super(context);
        this.orderNumber = orderNumber;
    }

    @Override
    protected void initNetParams(Map map) {
        // A null or empty order number is left out entirely, so the request then goes out with no
        // orderNumber key.
        if(!TextUtils.isEmpty(orderNumber)){
            map.put("orderNumber",orderNumber);
        }
    }

    @Override
    protected String initUrl() {
        return HttpTool.OTHER_URL;
    }

    @Override
    protected String initMethodName() {
        return "driverCaptain.order.detail";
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
