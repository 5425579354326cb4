/*
 * Describes one session-bound call, method driverCaptain.order.captaindata.detail version 1.0 on
 * HttpTool.OTHER_URL, by overriding BaseEngine's hooks for parameters, endpoint, method name,
 * version and session.
 */
package com.telrazo.ixlebex.wallet.request;

import android.content.Context;
import android.text.TextUtils;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.Map;

/**
 * 通过订单号查询车队长数据
 * driverCaptain.order.captaindata.detail
 */
public class QueryCarLeaderByOrderNoRequest extends BaseEngine {
    String orderNo;

    public QueryCarLeaderByOrderNoRequest(Context context, String orderNo) {
        super(context);
        this.orderNo = orderNo;
    }

    @Override
    protected void initNetParams(Map params) {
        // A null or empty order number leaves orderNumber out of the parameters instead of sending
        // a blank value.
        if (!TextUtils.isEmpty(orderNo)) {
            params.put("orderNumber", orderNo);
        }
    }

    @Override
    protected String initUrl() {
        return HttpTool.OTHER_URL;
    }

    @Override
    protected String initMethodName() {
        return "driverCaptain.order.captaindata.detail";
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
