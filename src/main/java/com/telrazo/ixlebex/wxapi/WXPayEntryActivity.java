/*
 * Receives the pay result from the WX SDK. onCreate and onNewIntent pass the intent to an IWXAPI,
 * which leads to onResp. For a COMMAND_PAY_BY_WX response, success does one of two things. If the
 * static CLASS_NAME is empty, it returns result code 120 to the caller and closes. Otherwise it
 * reopens that class with a WX_PAY_SUCCESS type extra. Failure and cancel toast and close.
 */
package com.telrazo.ixlebex.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.util.WeixinPay;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;

    /**
     * Static, so it outlives this activity instance. Empty selects the setResult path, and it is
     * reset to empty after each redirect.
     */
    public static String CLASS_NAME = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, WeixinPay.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the intent keeps getIntent in step with the newly delivered pay result.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "payfinish,errCode = " + resp.errCode);

        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case 0:
                    if (TextUtils.isEmpty(CLASS_NAME)) {
                        getActivity().setResult(120);
                        getActivity().finish();
                        toastInfo("支付成功！");
                    } else {
                        toastInfo("支付成功！");
                        Intent intent = new Intent();
                        intent.setClassName(getActivity(), CLASS_NAME);
                        // CLEAR_TOP together with SINGLE_TOP brings an existing instance of the
                        // target forward and drops the activities above it. The extra then arrives
                        // through that instance's onNewIntent instead of a new instance.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("type", "WX_PAY_SUCCESS");
                        startActivity(intent);
                        CLASS_NAME = "";
                    }
                    break;
                case -1:
                    toastInfo("支付失败");
                    Log.e(TAG, "支付失败：" + resp.errStr);
                    getActivity().finish();
                    break;
                case -2:
                    toastInfo("您已取消支付！");
                    getActivity().finish();
                    break;
                // Any other code is ignored, and this activity stays open.
                default:
                    break;
            }
        }
    }

}
