/*
 * Queries the list of collection accounts through collection.account.list.query at version 1.0 on
 * the other-service URL. It needs a session and carries no parameters of its own.
 */
package com.telrazo.ixlebex.me.request;

import android.content.Context;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.Map;

public class ReceiptAccountListRequest extends BaseEngine {

    public ReceiptAccountListRequest(Context context) {
        super(context);
    }

    @Override
    protected String initUrl() {
        return HttpTool.OTHER_URL;
    }

    @Override
    protected String initMethodName() {
        return "collection.account.list.query";
    }

    @Override
    protected String initMethodVersion() {
        return "1.0";
    }

    /**
     * Adds nothing to the map.
     */
    @Override
    protected void initNetParams(Map map) {

    }

    @Override
    protected boolean needSession() {
        return true;
    }
}
