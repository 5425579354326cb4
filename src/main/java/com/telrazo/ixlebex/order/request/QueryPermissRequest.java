/*
 * Describes a call to "function.configuration" on the other-services endpoint. funCode and
 * orderNumber are set after construction through setParams. initNetParams adds each of them only
 * when non-empty and always adds the session.
 */
package com.telrazo.ixlebex.order.request;

import android.content.Context;
import android.text.TextUtils;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.Map;

public class QueryPermissRequest extends BaseEngine {

    String funCode, orderNumber;

    public QueryPermissRequest(Context context) {
        super(context);
    }

    @Override
    protected void initNetParams(Map params) {
        if (!TextUtils.isEmpty(funCode)) {
            params.put("funCode", funCode);
        }

        if (!TextUtils.isEmpty(orderNumber)) {
            params.put("orderNumber", orderNumber);
        }
        // The session is added with no emptiness check, unlike the two optional fields.
        params.put("session", getSession());
    }

    /**
     * Call this before the parameters are built; otherwise both fields stay null and only the
     * session is sent.
     */
    public void setParams(String funCode, String orderNumber) {
        this.funCode = funCode;
        this.orderNumber = orderNumber;
    }

    @Override
    protected String initUrl() {
        return HttpTool.OTHER_URL;
    }

    @Override
    protected String initMethodName() {
        return "function.configuration";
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
