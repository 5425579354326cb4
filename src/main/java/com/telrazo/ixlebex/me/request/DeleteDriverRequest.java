/*
 * Parameters for the session-bound driverCaptain.goout call, version 1.0, on OTHER_URL. setParam
 * should be called before the request is sent; otherwise id is left out and state is sent as "0".
 */
package com.telrazo.ixlebex.me.request;

import android.content.Context;
import android.text.TextUtils;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.Map;

public class DeleteDriverRequest extends BaseEngine {
    String id;
    int state;

    public DeleteDriverRequest(Context context) {
        super(context);
    }

    public void setParam(String id,int state){
        this.id = id;
        this.state = state;
    }

    @Override
    protected void initNetParams(Map map) {
        if(!TextUtils.isEmpty(id)){
            map.put("id",id);
        }
        // state is always sent as text, e.g. 2 becomes "2", while an empty id is dropped.
        map.put("state",""+state);
    }

    @Override
    protected String initUrl() {
        return HttpTool.OTHER_URL;
    }

    @Override
    protected String initMethodName() {
        return "driverCaptain.goout";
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
