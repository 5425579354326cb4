/*
 * Saves a collection account number, either updating or adding depending on the state given to the
 * constructor. setNo supplies the number, which is sent as accountNumber at version 2.0.
 */
package com.telrazo.ixlebex.me.request;

import android.content.Context;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.me.activity.ReviseAccountActivity;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.Map;

public class SaveAccountRequest extends BaseEngine {
    int state;
    String no;
    public SaveAccountRequest(Context context,int state) {
        super(context);
        this.state = state;
    }

    public void setNo(String no){
        this.no = no;
    }

    @Override
    protected void initNetParams(Map map) {
        // The number is put without an emptiness check, so it is null if setNo was never called.
        map.put("accountNumber",no);
    }

    @Override
    protected String initMethodName() {
        // Only ReviseAccountActivity.REVISE selects the update method; every other state value
        // selects the add method.
        if(state == ReviseAccountActivity.REVISE){
            return "collection.account.management.update";
        }else{
            return "collection.account.management.add";
        }
    }

    @Override
    protected String initUrl() {
        return HttpTool.OTHER_URL;
    }

    @Override
    protected String initMethodVersion() {
        return "2.0";
    }

    @Override
    protected boolean needSession() {
        return true;
    }
}
