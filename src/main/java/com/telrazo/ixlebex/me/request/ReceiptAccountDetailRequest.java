/*
 * Fetches one collection account by the id given to the constructor, via collection.account.detail
 * at version 1.0 with a session.
 */
package com.telrazo.ixlebex.me.request;

import android.content.Context;
import android.text.TextUtils;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.Map;

public class ReceiptAccountDetailRequest extends BaseEngine {
    String id;
    public ReceiptAccountDetailRequest(Context context,String id) {
        super(context);
        this.id = id;
    }

    @Override
    protected void initNetParams(Map map) {
        // TextUtils.isEmpty skips both null and "", so a missing id produces a request with no
        // parameters.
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
        return "collection.account.detail";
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
