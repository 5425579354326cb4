/*
 * Sends driverCaptain.signout for a record id and state. setParam supplies both values;
 * initNetParams omits the id when it is blank but always sends the state.
 */
package com.telrazo.ixlebex.me.request;

import android.content.Context;
import android.text.TextUtils;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.Map;

public class QuitCarGroupRequest extends BaseEngine {
    String id;
    int state;
    public QuitCarGroupRequest(Context context) {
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
        // state is an int, so it is always present. With no setParam call it goes out as "0" and
        // the id is left out.
        map.put("state",state+"");
    }

    @Override
    protected String initUrl() {
        return HttpTool.OTHER_URL;
    }

    @Override
    protected String initMethodName() {
        return "driverCaptain.signout";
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
