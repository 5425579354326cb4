/*
 * Parameters for the session-bound collection.account.delete call, version 1.0, on OTHER_URL,
 * carrying the id given to the constructor.
 */
package com.telrazo.ixlebex.me.request;

import android.content.Context;
import android.text.TextUtils;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.Map;

public class DeleteReceiptRequest extends BaseEngine {
    String id;

    public DeleteReceiptRequest(Context context, String id) {
        super(context);
        this.id = id;
    }

    @Override
    protected void initNetParams(Map params) {
        // A null or empty id is left out, so the call carries no id key at all rather than an
        // empty one.
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
    }

    @Override
    protected String initUrl() {
        return HttpTool.OTHER_URL;
    }

    @Override
    protected String initMethodName() {
        return "collection.account.delete";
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
