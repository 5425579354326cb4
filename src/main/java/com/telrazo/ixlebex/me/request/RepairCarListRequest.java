/*
 * Pages through driverCaptain.repairCertify.query. The offset and page size are fixed at
 * construction, and initNetParams sends them as decimal strings.
 */
package com.telrazo.ixlebex.me.request;

import android.content.Context;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.Map;

public class RepairCarListRequest extends BaseEngine {
    int start;
    int limit;
    public RepairCarListRequest(Context context,int start,int limit) {
        super(context);
        this.start = start;
        this.limit = limit;
    }

    @Override
    protected void initNetParams(Map map) {
        // Both values are always sent; for example, start 20 and limit 10 become "20" and "10".
        map.put("start",start+"");
        map.put("limit",limit+"");
    }

    @Override
    protected String initUrl() {
        return HttpTool.OTHER_URL;
    }

    @Override
    protected String initMethodName() {
        return "driverCaptain.repairCertify.query";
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
