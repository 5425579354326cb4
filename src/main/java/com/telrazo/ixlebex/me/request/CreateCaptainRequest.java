/*
 * Describes a session-bound driverCaptain.create call, version 1.0, on OTHER_URL, which carries no
 * parameters of its own.
 */
package com.telrazo.ixlebex.me.request;

import android.content.Context;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.Map;

public class CreateCaptainRequest extends BaseEngine {
    public CreateCaptainRequest(Context context) {
        super(context);
    }


    @Override
    protected String initUrl() {
        return HttpTool.OTHER_URL;
    }

    @Override
    protected String initMethodName() {
        return "driverCaptain.create";
    }

    @Override
    protected String initMethodVersion() {
        return "1.0";
    }

    /**
     * There are no fields to send, so the map is left as given.
     */
    @Override
    protected void initNetParams(Map params) {

    }

    @Override
    protected boolean needSession() {
        return true;
    }
}
