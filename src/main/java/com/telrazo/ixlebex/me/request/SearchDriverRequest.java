/*
 * Searches drivers by keyword through driverCaptain.keyWordDriver.query. Paging is not
 * configurable, so every call asks for the first 1000 results.
 */
package com.telrazo.ixlebex.me.request;

import android.content.Context;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.Map;

public class SearchDriverRequest extends BaseEngine {
    String keyWord;
    public SearchDriverRequest(Context context) {
        super(context);
    }

    public void setParam(String keyWord){
        this.keyWord = keyWord;
    }

    @Override
    protected void initNetParams(Map map) {
        // Start "0" and limit "1000" are literals, so only keyWord varies. It is sent even when
        // null or empty.
        map.put("start","0");
        map.put("limit","1000");
        map.put("keyWord",keyWord);
    }

    @Override
    protected String initUrl() {
        return HttpTool.OTHER_URL;
    }

    @Override
    protected String initMethodName() {
        return "driverCaptain.keyWordDriver.query";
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
