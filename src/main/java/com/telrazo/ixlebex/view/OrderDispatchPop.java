/*
 * Shows a share-choice popup and reports the user's choice to other components as a DispatchEvent
 * posted on the shared bus. The event type is 1 for the WeChat option, 2 for the SMS option and 0
 * for closing. The generated OrderDispatchPop_ inflates pop_order_dispatch, routes button clicks
 * to wx, smsLogo, empty and cancel, and then calls afterView.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.util.WeixinPay;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ToastUtl;

public class OrderDispatchPop extends LinearLayout {
       /**
        * Stays null until afterView runs, so wx must not be called before it.
        */
       IWXAPI api;


    public OrderDispatchPop(Context context) {
        super(context);
    }

    public static OrderDispatchPop build(Context context) {
        return OrderDispatchPop_.build(context);
    }

    /**
     * The generated subclass calls this once its click listeners are wired.
     */
    public void afterView(){
        api = WXAPIFactory.createWXAPI(getContext(), WeixinPay.APP_ID);
    }

    public void wx() {
        // Both checks must pass: WeChat must be installed and able to take API calls. If either
        // fails, the user is sent to the download page.
        if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
                    DispatchEvent event =new DispatchEvent();
                    event.type =1;
                    BusProvider.getInstance().post(event);
        } else {
            downLoadWXEvent();
     }
    }

    public void smsLogo(){
        DispatchEvent event =new DispatchEvent();
        event.type =2;
        BusProvider.getInstance().post(event);
    }

    /**
     * Tapping the empty area closes the popup the same way cancel does.
     */
    public void empty(){
        dissmissPop();
    }

    public void cancel(){
           dissmissPop();
    }
    /**
     * Closing is only requested here, by posting type 0; whichever bus subscriber shows the popup
     * must remove it.
     */
    public void dissmissPop(){
        DispatchEvent event =new DispatchEvent();
        event.type =0;
        BusProvider.getInstance().post(event);
    }

    /**
     * Opens the download page with an ACTION_VIEW intent, then posts a close event, so the popup
     * goes away.
     */
    public void downLoadWXEvent(){
        ToastUtl.showToast("您的手机还没有安装微信请先下载", getContext(), R.drawable.toast_background);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse("http://weixin.qq.com/");
        intent.setData(content_url);
        getContext().startActivity(intent);
        dissmissPop();

    }

    /**
     * Carries just the type code, which tells subscribers which choice the user made.
     */
    public class DispatchEvent{
        public int type;
    }
}
