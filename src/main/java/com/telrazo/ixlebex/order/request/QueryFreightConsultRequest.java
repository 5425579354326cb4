/*
 * Describes a session-bound call to "assureorder.consult.query" on the stock endpoint. The
 * overrides supply BaseEngine with its url, method name, version and optional order number.
 */
package com.telrazo.ixlebex.order.request;

import android.content.Context;
import android.text.TextUtils;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.Map;

public class QueryFreightConsultRequest extends BaseEngine {

    String orderNumber;

    public QueryFreightConsultRequest(Context context, String orderNumber) {
        super(context);
        this.orderNumber = orderNumber;
    }

    @Override
    protected void initNetParams(Map params) {
        // A null or empty order number leaves the key out rather than sending a blank value.
        if (!TextUtils.isEmpty(orderNumber)) {
            params.put("orderNumber", orderNumber);
        }
    }

    @Override
    protected String initUrl() {
        return HttpTool.STOCK_URL;
    }

    @Override
    protected String initMethodName() {
        return "assureorder.consult.query";
    }

    @Override
    protected String initMethodVersion() {
        // Version 2.0 here, while the other order requests on the same endpoint use 1.0.
        return "2.0";
    }
    @Override
    protected boolean needSession() {
        return true;
    }

}
