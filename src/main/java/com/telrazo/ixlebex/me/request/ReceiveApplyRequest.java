/*
 * Pages through driverCaptain.apply.list. setStartAndLimit sets the offset and page size, which
 * initNetParams then writes into the map as strings.
 */
package com.telrazo.ixlebex.me.request;

import android.content.Context;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.Map;

public class ReceiveApplyRequest extends BaseEngine {
    int start;
    int limit;

    public ReceiveApplyRequest(Context context) {
        super(context);
    }

    /**
     * Without this call both values stay 0, so the request asks for start "0" and limit "0". For
     * example, setStartAndLimit(10, 10) sends "10" and "10".
     */
    public void setStartAndLimit(int start,int limit){
        this.start = start;
        this.limit = limit;
    }

    @Override
    protected void initNetParams(Map map) {
        map.put("start",start+"");
        map.put("limit",limit+"");
    }

    @Override
    protected String initUrl() {
        return HttpTool.OTHER_URL;
    }

    @Override
    protected String initMethodName() {
        return "driverCaptain.apply.list";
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
