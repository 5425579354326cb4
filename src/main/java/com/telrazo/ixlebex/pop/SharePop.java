/*
 * A share chooser view. A QQ tap posts ShareQQEvent, and the two WeChat options post ShareWXEvent
 * with type 0 (wxLogo) or 1 (wxFriend); each event carries the source type set by setType. WeChat
 * taps first check, through the IWXAPI created in afterView, that WeChat is installed and
 * supported; otherwise the user is sent to the download page. The view is registered on the bus
 * only while attached to a window, and closing posts ShareHideEvent.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.LinearLayout;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.util.WeixinPay;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ToastUtl;

import java.io.ByteArrayOutputStream;

public class SharePop extends LinearLayout {
    IWXAPI api;

    public SharePop(Context context) {
        super(context);
    }

    public static SharePop build(Context context) {
        return SharePop_.build(context);
    }

    public void afterView() {
        // api is created here, after binding. wxLogo and wxFriend use it without a null check, so
        // they rely on afterView having run.
        api = WXAPIFactory.createWXAPI(getContext(), WeixinPay.APP_ID);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach keeps the two calls paired when the
        // view is detached and attached again.
        BusProvider.getInstance().register(this);
    }

    public void qqLayout() {
        ShareQQEvent event = new ShareQQEvent();
        // type stays 0 until setType is called.
        event.type = type;
        BusProvider.getInstance().post(event);
    }

    public void wxLogo() {
        // Both conditions must hold; otherwise the download path is taken and no share event is
        // posted.
        if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
            ShareWXEvent event = new ShareWXEvent();
            event.type = 0;
            event.sourceType = type;
            BusProvider.getInstance().post(event);

        } else {
            downLoadWXEvent();
        }
    }

    public void wxFriend() {
        if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
            ShareWXEvent event = new ShareWXEvent();
            event.type = 1;
            event.sourceType = type;
            BusProvider.getInstance().post(event);
        } else {
            downLoadWXEvent();
        }
    }

    public void empty() {
        dissmissPop();
    }

    private void dissmissPop() {
        ShareHideEvent event = new ShareHideEvent();
        BusProvider.getInstance().post(event);
    }

    /**
     * Tells the user WeChat is missing, opens its download page and closes the pop.
     */
    public void downLoadWXEvent() {
        ToastUtl.showToast("您的手机还没有安装微信请先下载", getContext(), R.drawable.toast_background);
        Intent intent = new Intent();
        // A VIEW intent with a web address lets the system choose an app to open the page.
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse("http://weixin.qq.com/");
        intent.setData(content_url);
        getContext().startActivity(intent);
        // The pop is closed after the download page is opened.
        dissmissPop();
    }


    public static class ShareHideEvent {
    }

    public class ShareQQEvent {
        public int type;
    }

    public class ShareWXEvent {
        public int type;
        public int sourceType;
    }

    public class ShareSmsEvent {
        public int type;
    }

    public static class ShareSmsTipEvent {
        boolean show;

        public ShareSmsTipEvent(boolean s) {
            show = s;
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 80 and then recycles it, so the caller must not use
     * bm after this call. Closing a ByteArrayOutputStream has no effect, so the catch is not
     * expected to run.
     */
    public static byte[] bmpToByteArray(Bitmap bm) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
        byte[] byteArray = outStream.toByteArray();
        try {
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        bm.recycle();
        return byteArray;
    }

    /**
     * The source type copied into each QQ and WeChat event; it must be set before the user taps.
     */
    int type;

    public void setType(int type) {
        this.type = type;
    }
}
