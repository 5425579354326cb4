/*
 * Searches companies by name, one page at a time, through company.query.list. The constructor
 * takes the name, offset and page size; initNetParams sends the name only when non-empty but
 * always sends the paging values.
 */
package com.telrazo.ixlebex.me.request;

import android.content.Context;
import android.text.TextUtils;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.Map;

public class SearchCmyRequest extends BaseEngine {
    String companyName;
    int start;
    int limit;
    public SearchCmyRequest(Context context,String companyName,int start,int limit) {
        super(context);
        this.companyName = companyName;
        this.start = start;
        this.limit = limit;
    }

    @Override
    protected void initNetParams(Map map) {
        // With a null or empty name the companyName key is absent, so the server receives only
        // start and limit.
        if(!TextUtils.isEmpty(companyName)){
            map.put("companyName",companyName);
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
        return "company.query.list";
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
