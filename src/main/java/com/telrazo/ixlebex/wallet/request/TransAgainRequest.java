/*
 * Describes a session-bound call that retries a transfer: method transfer.captain.order.again,
 * version 2.0, on HttpTool.FINANCE_URL. The constructor only stores its five strings.
 * initNetParams puts the order number, trade number, bank card number and secureKey into the
 * parameter map. initParamsWithoutSign puts the pay password into a separate map.
 */
package com.telrazo.ixlebex.wallet.request;

import android.content.Context;
import android.text.TextUtils;

import com.telrazo.ixlebex.base.BaseEngine;
import com.telrazo.ixlebex.net.HttpTool;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过订单号，批次号重新转账
 */
public class TransAgainRequest extends BaseEngine {


    String orderNumber, tradeNo, bankCardNumber, payPassword, secureKey;

    public TransAgainRequest(Context context, String orderNumber, String tradeNo, String bankCardNumber, String payPassword, String secureKey) {
        super(context);
        this.orderNumber = orderNumber;
        this.tradeNo = tradeNo;
        this.bankCardNumber = bankCardNumber;
        this.payPassword = payPassword;
        this.secureKey = secureKey;
    }

    @Override
    protected void initNetParams(Map params) {
        // Each field is added only when it is non-empty, so a null or blank value is left out of
        // the request rather than sent as an empty string.
        if (!TextUtils.isEmpty(orderNumber)) {
            params.put("orderNumber", orderNumber);
        }
        if (!TextUtils.isEmpty(tradeNo)) {
            params.put("tradeNo", tradeNo);
        }
        if (!TextUtils.isEmpty(bankCardNumber)) {
            params.put("bankCardNumber", bankCardNumber);
        }
        if (!TextUtils.isEmpty(secureKey)) {
            params.put("secureKey", secureKey);
        }
    }

    @Override
    protected String initUrl() {
        return HttpTool.FINANCE_URL;
    }

    // 支付密码不参与签名
    @Override
    protected void initParamsWithoutSign(HashMap hashMap) {
        // An empty password is left out here too.
        if (!TextUtils.isEmpty(payPassword)) {
            hashMap.put("payPassword", payPassword);
        }
    }

    @Override
    protected String initMethodName() {
        return "transfer.captain.order.again";
    }

    @Override
    protected String initMethodVersion() {
        return "2.0";
    }

    @Override
    protected boolean needSession() {
        return true;
    }
}
