/*
 * Describes a session-bound call to "assureorder.orderqrcode.query", version 1.0, on the stock
 * endpoint. The overrides supply BaseEngine with its url, method name, version and order number
 * parameter.
 */
package com.telrazo.ixlebex.order.request;

import android.content.Context;
import android.text.TextUtils;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.Map;

public class OrderQrcodeRequest extends BaseEngine {

    String orderNumber;

    /**
     * orderNumber may be null or empty; the request is then sent without it.
     */
    public OrderQrcodeRequest(Context context, String orderNumber) {
        super(context);
        this.orderNumber = orderNumber;
    }

    @Override
    protected void initNetParams(Map params) {
        // A null or empty order number leaves the key out entirely instead of sending a blank
        // value.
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
        return "assureorder.orderqrcode.query";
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
