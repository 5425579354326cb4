/*
 * Marks one collection account as the default through collection.account.set.default, using the id
 * passed to the constructor.
 */
package com.telrazo.ixlebex.me.request;

import android.content.Context;
import android.text.TextUtils;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.Map;

public class SetDefaultReceiptRequest extends BaseEngine {
    String id;
    public SetDefaultReceiptRequest(Context context,String id) {
        super(context);
        this.id = id;
    }

    @Override
    protected void initNetParams(Map map) {
        // A null or empty id is left out, so the request then has no parameters at all.
        if(!TextUtils.isEmpty(id)){
            map.put("id",id);
        }
    }

    @Override
    protected String initUrl() {
        return HttpTool.OTHER_URL;
    }

    @Override
    protected String initMethodName() {
        return "collection.account.set.default";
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
