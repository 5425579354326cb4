/*
 * Parameters for the account.sms.register call, version 2.1, on URLS3, which runs without a
 * session and carries an account, a ticket and a random string.
 */
package com.telrazo.ixlebex.me.request;

import android.content.Context;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.Map;

public class GetVertifyCodeRequest extends BaseEngine{
    String account;
    String ticket;
    String randStr;

    /**
     * With this constructor all three fields stay null.
     */
    public GetVertifyCodeRequest(Context context) {
        super(context);
    }

    public GetVertifyCodeRequest(Context context, String account, String ticket, String randStr) {
        super(context);
        this.account = account;
        this.ticket = ticket;
        this.randStr = randStr;
    }

    @Override
    protected void initNetParams(Map params) {
        params.put("account",account);
        // ticket is joined with "", so a null ticket is sent as the text "null", while a null
        // account or randStr is put as null.
        params.put("ticket",ticket+"");
        params.put("randStr",randStr);
    }

    @Override
    protected String initUrl() {
        return HttpTool.URLS3;
    }

    @Override
    protected String initMethodName() {
        return "account.sms.register";
    }

    @Override
    protected String initMethodVersion() {
        return "2.1";
    }

    @Override
    protected boolean needSession() {
        return false;
    }
}
