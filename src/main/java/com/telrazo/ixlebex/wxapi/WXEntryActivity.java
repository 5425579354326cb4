/*
 * Receives callbacks from the WX SDK. onCreate builds an IWXAPI with WeixinPay.APP_ID and hands it
 * the launching intent, which leads to onReq or onResp on this activity. A show-message request
 * opens SourceDetailActivity2 with the message's extInfo as a one-item code list. A share response
 * posts ShareCompleteEvent on success and toasts the outcome. Both handled request types and every
 * response finish this activity.
 */
package com.telrazo.ixlebex.wxapi;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.main.activity.SourceDetailActivity2;
import com.telrazo.ixlebex.util.WeixinPay;
import com.telrazo.ixlebex.utl.BusProvider;

import java.util.ArrayList;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    IWXAPI api;


    @Override
    public void onReq(BaseReq baseReq) {

        switch (baseReq.getType()) {
            // A get-message request is not served here, so the activity closes at once.
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                getActivity().finish();
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                try {

                    Intent intent = SourceDetailActivity2.intentBuilder(getActivity());

                    // The casts expect the show request to carry a WXAppExtendObject. Its extInfo
                    // goes out as a single-element ArrayList under codeList, with moduletype set
                    // to 1.
                    ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) baseReq;
                    WXMediaMessage wxMsg = showReq.message;
                    WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;

                    ArrayList<String> list = new ArrayList<>();
                    list.add(obj.extInfo);

                    intent.putExtra("codeList", list);
                    intent.putExtra("moduletype", 1);
                    getActivity().startActivity(intent);
                    getActivity().finish();

                } catch (ActivityNotFoundException e) {
                    // If no activity resolves the intent, the entry screen still closes instead of
                    // staying open and empty.
                    getActivity().finish();
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        String result;

        // Only ERR_OK posts the completion event. Cancel, denial and any other code only choose
        // the toast text; for example, ERR_USER_CANCEL gives 分享取消.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                SharedPreferences sharePre = getActivity().getSharedPreferences("wxShare", getActivity().MODE_PRIVATE);
                sharePre.getInt("wxShareType", 0);
                BusProvider.getInstance().post(new ShareCompleteEvent());
                result = "分享成功";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "分享取消";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "分享被拒绝";
                break;
            default:
                result = "分享返回";
                break;
        }

        // The toast is shown after finish is requested. finish does not end the current call, so
        // the message still appears.
        getActivity().finish();
        toastInfo(result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        api = WXAPIFactory.createWXAPI(getActivity(), WeixinPay.APP_ID, false);
        api.handleIntent(getIntent(), this);

        super.onCreate(savedInstanceState);
    }

    //分享完成
    public static class ShareCompleteEvent {

    }
}
