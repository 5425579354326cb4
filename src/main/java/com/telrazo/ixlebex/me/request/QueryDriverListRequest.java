/*
 * Session-bound request against the other-service URL at version 1.0 that adds no parameters; its
 * initMethodName returns "".
 */
package com.telrazo.ixlebex.me.request;

import android.content.Context;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.Map;

public class QueryDriverListRequest extends BaseEngine {

    public QueryDriverListRequest(Context context) {
        super(context);
    }

    @Override
    protected String initUrl() {
        return HttpTool.OTHER_URL;
    }

    @Override
    protected String initMethodName() {
        return "";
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
