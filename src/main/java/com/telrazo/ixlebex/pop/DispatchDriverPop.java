/*
 * Share sheet offering WeChat and SMS. It reports the choice as a ShareEventEvent on the bus (type
 * 0 for WeChat, 1 for SMS) and requests dismissal with a ShareHideEvent. afterView creates the
 * WeChat API handle that wxLogo checks. When WeChat is missing or its API is unsupported, the user
 * is sent to a download page instead and a ShareHideEvent is posted.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.util.WeixinPay;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ToastUtl;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import java.io.ByteArrayOutputStream;

@EViewGroup(R.layout.pop_dispatch_driver)
public class DispatchDriverPop extends LinearLayout{

    public DispatchDriverPop(Context context){
        super(context);
    }

    @ViewById
    View wxLayout;
    @ViewById
    View smsLayout;

    public static DispatchDriverPop build(Context context) {
        return DispatchDriverPop_.build(context);
    }

    /**
     * Null until afterView runs, so wxLogo must not be reached before the view is set up.
     */
    IWXAPI api;

    @AfterViews
    public void afterView() {
        api = WXAPIFactory.createWXAPI(getContext(), WeixinPay.APP_ID);
    }

    @Click
    public void wxLogo() {
        if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
            ShareEventEvent event = new ShareEventEvent();
            event.type = 0;
            BusProvider.getInstance().post(event);
        } else {
            downLoadWXEvent();
        }
    }

    @Click
    public void smsLogo() {
        ShareEventEvent event = new ShareEventEvent();
        event.type = 1;
        BusProvider.getInstance().post(event);
    }

    @Click
    public void empty() {
        dissmissPop();
    }

    @Click
    public void cancel() {
        dissmissPop();
    }

    /**
     * The event carries no data; it is only a signal.
     */
    private void dissmissPop(){
        ShareHideEvent event = new ShareHideEvent();
        BusProvider.getInstance().post(event);
    }

    public static class ShareHideEvent {
    }

    public class ShareEventEvent {
        public int type;
    }

    /**
     * Shows a toast, starts an ACTION_VIEW intent for the download page, then posts
     * ShareHideEvent.
     */
    public void downLoadWXEvent() {
        ToastUtl.showToast("您的手机还没有安装微信请先下载", getContext(), R.drawable.toast_background);
        //下载微信
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse("http://weixin.qq.com/");
        intent.setData(content_url);
        getContext().startActivity(intent);
        dissmissPop();
    }

    /**
     * Compresses the bitmap to JPEG at quality 80 and then recycles bmp, so the caller must not
     * draw or reuse that bitmap afterwards. A failure to close the stream is only printed.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, output);
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        bmp.recycle();
        return result;
    }
}
