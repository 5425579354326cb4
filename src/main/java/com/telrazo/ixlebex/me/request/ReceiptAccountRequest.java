/*
 * Queries collection account management data through collection.account.management.query, the
 * group whose update and add methods SaveAccountRequest calls. It sends no parameters and requires
 * a session at version 1.0.
 */
package com.telrazo.ixlebex.me.request;

import android.content.Context;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.Map;

public class ReceiptAccountRequest extends BaseEngine {
    public ReceiptAccountRequest(Context context) {
        super(context);
    }

    @Override
    protected String initUrl() {
        return HttpTool.OTHER_URL;
    }

    @Override
    protected String initMethodName() {
        return "collection.account.management.query";
    }

    @Override
    protected String initMethodVersion() {
        return "1.0";
    }

    /**
     * Adds no entries to the map.
     */
    @Override
    protected void initNetParams(Map map) {

    }

    @Override
    protected boolean needSession() {
        return true;
    }
}
