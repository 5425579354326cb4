/*
 * Lists money-change records for one order. It is the only request in this package that targets
 * HttpTool.FINANCE_URL instead of OTHER_URL.
 */
package com.telrazo.ixlebex.me.request;

import android.content.Context;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.Map;

public class QueryTransferRequest extends BaseEngine {
    String orderNumber;

    public QueryTransferRequest(Context context) {
        super(context);
    }

    public void setParam(String orderNumber){
        this.orderNumber = orderNumber;
    }

    @Override
    protected void initNetParams(Map map) {
        // The key is spelled all lower case, ordernumber, unlike the orderNumber key in
        // QueryOrderDetailRequest. The value is whatever setParam last stored, or null if setParam
        // was never called.
        map.put("ordernumber",orderNumber);
    }

    @Override
    protected String initUrl() {
        return HttpTool.FINANCE_URL;
    }

    @Override
    protected String initMethodName() {
        return "account.moneychange.querylist.ordernumber";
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
