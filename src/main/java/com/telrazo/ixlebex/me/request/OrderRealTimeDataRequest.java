/*
 * Describes the call for the current order data by answering each BaseEngine hook: the
 * other-service URL, driverCaptain.order.current.data at version 1.0, no parameters, and a session
 * requirement.
 */
package com.telrazo.ixlebex.me.request;

import android.content.Context;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.Map;

public class OrderRealTimeDataRequest extends BaseEngine {
    public OrderRealTimeDataRequest(Context context) {
        super(context);
    }

    @Override
    protected String initUrl() {
        return HttpTool.OTHER_URL;
    }

    @Override
    protected String initMethodName() {
        return "driverCaptain.order.current.data";
    }

    @Override
    protected String initMethodVersion() {
        return "1.0";
    }

    /**
     * Adds nothing to the map, so the call carries no parameters of its own.
     */
    @Override
    protected void initNetParams(Map map) {

    }

    @Override
    protected boolean needSession() {
        return true;
    }

}
